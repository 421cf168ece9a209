/*
 * Captures one ComponentsKt2.BadgeText call so it can be rerun through the two-argument invoke
 * with a supplied composer; the second invoke argument is never read.
 */
package app.ui;

/**
 * Both kinds call BadgeText with identical arguments, so kind does not change the output.
 */
public final class ItemActionLambda implements c2.e_2 {
    public final long color;
    public final int extraFlags;
    public final Z.q_2 modifier;
    public final String text;
    public final int changed;
    public final int kind;

    public ItemActionLambda(Z.q_2 modifier, String text, long color, int changed, int extraFlags, int kind) {
        this.kind = kind;
        this.modifier = modifier;
        this.text = text;
        this.color = color;
        this.changed = changed;
        this.extraFlags = extraFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                N.m_2 composer = (N.m_2) composerArg;
                int flags = N.d_2.b0(this.changed | 1);
                // Argument order matters: the flags derived from changed go fourth, before the
                // composer, and extraFlags goes last without change. For example, changed 2
                // becomes 3 before N.d_2.b0 while extraFlags 8 stays 8.
                ComponentsKt2.BadgeText(this.text, this.color, this.modifier, flags, composer, this.extraFlags);
                return P1.G.a;
            }
            default: {
                N.m_2 composer = (N.m_2) composerArg;
                int flags = N.d_2.b0(this.changed | 1);
                ComponentsKt2.BadgeText(this.text, this.color, this.modifier, flags, composer, this.extraFlags);
                return P1.G.a;
            }
        }
    }
}
