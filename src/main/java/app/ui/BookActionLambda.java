/*
 * Captures the arguments of one ComponentsKt.ChipLabel call so it can be rerun through the
 * two-argument invoke with whatever composer is passed in.
 */
package app.ui;

public final class BookActionLambda implements c2.e_2 {
    public final String label;
    public final c2.a onClick;
    public final boolean enabled;
    public final long color;
    public final Z.q_2 modifier;
    public final int changed;

    public BookActionLambda(String label, c2.a onClick, boolean enabled, long color, Z.q_2 modifier, int changed) {
        this.label = label;
        this.onClick = onClick;
        this.enabled = enabled;
        this.color = color;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        N.m_2 composer = (N.m_2) composerArg;
        // The second invoke argument is ignored; the flags come only from the captured changed
        // value with bit 1 set, e.g. 6 becomes 7 before N.d_2.b0 sees it.
        int flags = N.d_2.b0(this.changed | 1);
        ComponentsKt.ChipLabel(this.label, this.onClick, this.enabled, this.color, this.modifier, composer, flags);
        return P1.G.a;
    }
}
