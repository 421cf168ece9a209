/*
 * A no-argument callback that carries a book, an N.j0_2 value, a reader document and an Android
 * Context, and on invoke() hands all four to one of two reader export actions.
 */
package fun.harshit.studybooks.ui;

import android.content.Context;

import fun.harshit.studybooks.data.LocalBook;
import fun.harshit.studybooks.data.ReaderDoc;

public final class BooksContextSupplier implements c2.a {
    // Chooses which call invoke() makes.
    public final int selector;
    public final LocalBook book;
    public final N.j0_2 state;
    public final ReaderDoc doc;
    public final Context context;
    /**
     * The selector comes last here, unlike in the field order; 0 calls exportNotes and every other
     * value calls exportMarkdownAction.
     */
    public BooksContextSupplier(LocalBook book, N.j0_2 state, ReaderDoc doc, Context context, int selector) { this.selector = selector; this.book = book; this.state = state; this.doc = doc; this.context = context; }

    @Override
    public Object invoke() {
        switch (selector) {
            case 0: return BooksReaderKt$PagedBody$22$2.exportNotes(book, state, doc, context);
            default: return BooksReaderKt$PagedBody$28$3$2.exportMarkdownAction(book, state, doc, context);
        }
    }
}
