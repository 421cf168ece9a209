/*
 * A one-argument callback bound to a LocalBook. invoke() casts its argument to E0.A_2 and passes
 * both to BooksPagedKt.onBookTitle for selector 0, or to BooksReaderKt.bookEffect for any other
 * selector.
 */
package fun.harshit.studybooks.ui;

import fun.harshit.studybooks.data.LocalBook;

public final class BooksLocalBookFunction implements c2.c_2 {
    // Chooses which call invoke() makes.
    public final int selector;
    public final LocalBook book;
    public BooksLocalBookFunction(LocalBook book, int selector) { this.selector = selector; this.book = book; }

    @Override
    public Object invoke(Object arg) {
        switch (selector) {
            case 0: return BooksPagedKt.onBookTitle(book, (E0.A_2) arg);
            default: return BooksReaderKt.bookEffect(book, (E0.A_2) arg);
        }
    }
}
