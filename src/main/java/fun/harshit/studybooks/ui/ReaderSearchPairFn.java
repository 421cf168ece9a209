/*
 * Two-argument callback that forwards a composer and a changed value, with three captures and a
 * position, to showDefineSheet, renderBookDetail or showDsWebSheet, chosen by kind. The general
 * constructor leaves kind to the caller, and the String constructor fixes it at 2.
 */
package fun.harshit.studybooks.ui;

import N.m_2;

import fun.harshit.studybooks.data.BookItem;
import fun.harshit.studybooks.data.LocalBook;

/** The fields hold different captures depending on the constructor used; kind selects the target. */
public final class ReaderSearchPairFn implements c2.e_2 {
    public final int kind;
    /**
     * third is typed P1.f_2 by the general constructor, but case 0 casts it to c2.a and case 1 to
     * c2.f_2. Only a value that also implements the branch's type gets through.
     */
    public final Object first, second, third;
    public final int position;

    public ReaderSearchPairFn(Object first, Object second, P1.f_2 third, int position, int kind) {
        this.kind = kind; this.first = first; this.second = second; this.third = third; this.position = position;
    }

    /**
     * The arguments come in as first, third, second, and this matches the order in which
     * showDsWebSheet receives them.
     */
    public ReaderSearchPairFn(String first, String third, c2.a second, int position) {
        this.kind = 2; this.first = first; this.third = third; this.second = second; this.position = position;
    }
    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (kind) {
            case 0: return BooksReaderKt.showDefineSheet((String) this.first, (c2.a) this.second, (c2.a) this.third, (int) this.position, (m_2) p0, (int) p1);
            case 1: return BooksUiKt.renderBookDetail((BookItem) this.first, (LocalBook) this.second, (c2.f_2) this.third, (int) this.position, (m_2) p0, (int) p1);
            // Kind 2 and any value other than 0 or 1 land here.
            default: return BooksWebKt.showDsWebSheet((String) this.first, (String) this.third, (c2.a) this.second, (int) this.position, (m_2)  p0, (int) p1);
        }
    }
}
