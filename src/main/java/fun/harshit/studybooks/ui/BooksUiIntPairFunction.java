/*
 * Two-argument function that takes an m_2 and an Integer and forwards them to
 * BooksUiKt.renderBookSlot, together with a stored c2.a and two fixed ints.
 */
package fun.harshit.studybooks.ui;

import N.m_2;

public final class BooksUiIntPairFunction implements c2.e_2 {
    public final c2.a action;
    public final int changed;
    public final int defaults;

    public BooksUiIntPairFunction(int changed, int defaults, c2.a action) {
        this.action = action;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        m_2 composer = (m_2) o;
        // A null second argument throws NullPointerException on unboxing.
        int intValue = (Integer) o1;
        int changed = this.changed;
        int defaults = this.defaults;
        return BooksUiKt.renderBookSlot(action, changed, defaults, composer, intValue);
    }
}
