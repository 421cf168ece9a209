/*
 * A two-argument callback that binds a book, an action, a Z.q_2 value and an index, then forwards
 * them with its m_2 and Integer arguments to a header or footer function.
 */
package fun.harshit.studybooks.ui;

import N.m_2;

import fun.harshit.studybooks.data.LocalBook;

public final class BooksPagedPageFunction implements c2.e_2 {
    // Chooses which call invoke() makes.
    public final int selector;
    public final LocalBook book;
    public final c2.a action;
    public final Z.q_2 prefs;
    public final int index;
    public BooksPagedPageFunction(LocalBook book, c2.a action, Z.q_2 prefs, int index, int selector) { this.selector = selector; this.book = book; this.action = action; this.prefs = prefs; this.index = index; }

    @Override
    public Object invoke(Object arg1, Object arg2) {
        // Any selector above 1, or below 0, goes to BooksReaderKt.bookHeader, not to the
        // BooksPagedKt header that case 0 uses.
        switch (selector) {
            case 0: return BooksPagedKt.bookHeader(book, action, prefs, index, (m_2) arg1, (Integer) arg2);
            case 1: return BooksPagedKt.bookFooter(book, action, prefs, index, (m_2) arg1, (Integer) arg2);
            default: return BooksReaderKt.bookHeader(book, action, prefs, index, (m_2) arg1, (Integer) arg2);
        }
    }
}
