/*
 * A two-argument callback that calls BooksPagedKt.indicator with a captured key and index plus its
 * m_2 and Integer arguments.
 */
package fun.harshit.studybooks.ui;

import N.m_2;

public final class BooksPagedSizeFunction implements c2.e_2 {
    public final long key;
    public final int index;
    /**
     * Takes index before key; indicator takes key first.
     */
    public BooksPagedSizeFunction(int index, long key) { this.key = key; this.index = index; }

    @Override
    public Object invoke(Object arg1, Object arg2) {
        return BooksPagedKt.indicator(key, index, (m_2) arg1, (Integer) arg2);
    }
}
