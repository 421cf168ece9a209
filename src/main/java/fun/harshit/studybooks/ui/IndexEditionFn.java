/*
 * Two-argument callback with one constructor per kind. Kind 0 sets a Gita chapter and verse from
 * two ints, and kind 1 opens the web reader for a BookItem and a BookEdition.
 */
package fun.harshit.studybooks.ui;

import N1.Q1_2;

import fun.harshit.studybooks.data.BookEdition;
import fun.harshit.studybooks.data.BookItem;

public final class IndexEditionFn implements c2.e_2 {
    public final int kind;
    public final N.j0_2 prefs;
    public final Object holder;
    /**
     * The first argument becomes prefs and the second becomes holder, so setChapterAndVerse
     * receives them in the order they were passed here.
     */
    public IndexEditionFn(N.j0_2 first, N.j0_2 prefs) {
        this.kind = 0; this.prefs = first; this.holder = prefs;
    }
    /**
     * Here holder takes the Q1_2 and prefs takes the N.j0_2, which matches the order openWebReader
     * receives them in.
     */
    public IndexEditionFn(Q1_2 prefs, N.j0_2 book) {
        this.kind = 1; this.holder = prefs; this.prefs = book;
    }
    @Override
    public final Object invoke(Object first, Object prefs) {
        switch (this.kind) {
            case 0:
            return BooksGitaKt.setChapterAndVerse(this.prefs, (N.j0_2) this.holder, (int) first, (int) prefs);
            default: return BooksUiKt.openWebReader((Q1_2) this.holder, this.prefs, (BookItem) first, (BookEdition) prefs);
        }
    }
}
