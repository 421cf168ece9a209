/*
 * Zero-argument action with four constructors. Each constructor fixes kind and the types held in
 * primary, source and extra. invoke casts the stored fields back and calls the matching handler:
 * kind 0 goes to savePosition with a Q1_2 and a LocalBook, kind 1 to saveNote, kind 2 to syncViews
 * with a long array and WebView instances, and kind 3 to openEdition with a BookEdition.
 */
package fun.harshit.studybooks.ui;

import N1.Q1_2;

import android.webkit.WebView;

import fun.harshit.studybooks.data.BookEdition;
import fun.harshit.studybooks.data.LocalBook;

public final class BooksReaderAction implements c2.a {
    // Which call invoke() forwards to.
    public final int kind;
    /**
     * Held as Object because its type changes with kind: Q1_2, String, long[] or c2.f_2.
     */
    public final Object primary;
    public final Object source;
    public final N.j0_2 state;
    /**
     * An N.g0_2 for kind 0, an N.j0_2 for kinds 1 and 2, or a String for kind 3.
     */
    public final Object extra;

    public BooksReaderAction(Q1_2 primary, LocalBook source, N.j0_2 state, N.g0_2 extra) {
        kind = 0;
        this.primary = primary;
        this.source = source;
        this.state = state;
        this.extra = extra;
    }

    public BooksReaderAction(c2.f_2 primary, BookEdition source, String extra, N.j0_2 state) {
        kind = 3;
        this.primary = primary;
        this.source = source;
        this.extra = extra;
        this.state = state;
    }

    public BooksReaderAction(LocalBook source, String primary, N.j0_2 state, N.j0_2 extra) {
        kind = 1;
        this.source = source;
        this.primary = primary;
        this.state = state;
        this.extra = extra;
    }

    public BooksReaderAction(long[] primary, N.j0_2 state, WebView[] source, N.j0_2 extra) {
        kind = 2;
        this.primary = primary;
        this.state = state;
        this.source = source;
        this.extra = extra;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return BooksPagedKt$ImageReaderBody$8$4.savePosition((Q1_2) primary, (LocalBook) this.source, state, (N.g0_2) extra);
            case 1:
                return BooksReaderKt$PagedBody$34$3.saveNote((LocalBook) this.source, (String) primary, state, (N.j0_2) extra);
            case 2:
                return BooksReaderKt.syncViews((long[]) primary, state, (WebView[]) this.source, (N.j0_2) extra);
            // Only the constructor taking a c2.f_2 sets kind 3, and the casts here assume the
            // objects it stored.
            default:
                {
                    BookEdition source = (BookEdition) this.source;
                    return BooksUiKt.openEdition((c2.f_2) primary, source, (String) extra, state);
                }
        }
    }
}
