/*
 * A no-argument callback that binds a Sel value, two N.j0_2 values and a WebView array, then runs
 * one of four selection actions from BooksReaderKt$PagedBody$22$1 on them.
 */
package fun.harshit.studybooks.ui;

import android.webkit.WebView;

public final class BooksReaderSupplier implements c2.a {
    // Chooses which call invoke() makes.
    public final int selector;
    public final Sel sel;
    public final N.j0_2 first;
    public final N.j0_2 second;
    public final WebView[] views;
    public BooksReaderSupplier(Sel sel, N.j0_2 first, N.j0_2 second, WebView[] views, int selector) { this.selector = selector; this.sel = sel; this.first = first; this.second = second; this.views = views; }

    @Override
    public Object invoke() {
        // Selectors 0 to 2 pick addNoteForSelection, defineSelection and searchSelection; every
        // other value, 3 or not, runs translateSelection.
        switch (selector) {
            case 0: return BooksReaderKt$PagedBody$22$1.addNoteForSelection(sel, first, second, views);
            case 1: return BooksReaderKt$PagedBody$22$1.defineSelection(sel, first, second, views);
            case 2: return BooksReaderKt$PagedBody$22$1.searchSelection(sel, first, second, views);
            default: return BooksReaderKt$PagedBody$22$1.translateSelection(sel, first, second, views);
        }
    }
}
