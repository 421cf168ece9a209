/*
 * Builds one of two composable content bodies from captured values, appending the two arguments
 * supplied at call time.
 */
package fun.harshit.studybooks.ui;

import fun.harshit.studybooks.data.LocalBook;

/**
 * Composable content lambda for a library section title or the book reader pane, chosen by {@code kind}.
 */
public final class LibraryItemLoader implements c2.e_2 {
    public final int kind, width, height;
    public final Object first, second;
    public final Z.q_2 state;
    /**
     * The constructor takes kind last, although the fields declare it first.
     */
    public LibraryItemLoader(Object first, Object second, Z.q_2 state, int width, int height, int kind) { this.kind = kind; this.first = first; this.second = second; this.state = state; this.width = width; this.height = height; }
    /**
     * Kind 0 reads first and second as Strings, and any other kind reads them as a LocalBook and a
     * c2.a. State, width and height pass through unchanged.
     */
    @Override public Object invoke(Object arg1, Object arg2) { switch (kind) { case 0: return BooksLibraryKt.sectionTitleContent((String) first, (String) second, state, width, height, (N.m_2) arg1, (Integer) arg2); default: return BooksReaderKt.bookReaderPane((LocalBook) first, (c2.a) second, state, width, height, (N.m_2) arg1, (Integer) arg2); } }
}
