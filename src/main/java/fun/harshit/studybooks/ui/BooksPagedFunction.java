/*
 * Binds a LocalBook, two N.j0_2 values, a float and an int so that BooksPagedKt.pagedBookEffect
 * can run later as a one-argument callback. The N.K_2 argument given to invoke() is appended as
 * the last parameter.
 */
package fun.harshit.studybooks.ui;

import fun.harshit.studybooks.data.LocalBook;

public final class BooksPagedFunction implements c2.c_2 {
    public final LocalBook book;
    public final N.j0_2 startState;
    public final float fraction;
    public final N.j0_2 endState;
    public final int count;
    public BooksPagedFunction(LocalBook book, N.j0_2 startState, float fraction, N.j0_2 endState, int count) { this.book = book; this.startState = startState; this.fraction = fraction; this.endState = endState; this.count = count; }

    @Override
    public Object invoke(Object arg) {
        N.K_2 s = (N.K_2) arg;
        return BooksPagedKt.pagedBookEffect(book, startState, fraction, endState, count, s);
    }
}
