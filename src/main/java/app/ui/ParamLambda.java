/*
 * Captures the arguments of one ComponentsKt2.ProgressBar call (width, modifier, color and
 * progress) and reruns it through invoke with the composer it is given.
 */
package app.ui;

public final class ParamLambda implements c2.e_2 {
    public final float width;
    public final Z.q_2 modifier;
    public final long color;
    public final float progress;
    public final int changed;
    public final int extra;

    public ParamLambda(float width, Z.q_2 modifier, long color, float progress, int changed, int extra) {
        this.width = width;
        this.modifier = modifier;
        this.color = color;
        this.progress = progress;
        this.changed = changed;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        N.m_2 composer = (N.m_2) composerArg;
        int flags = N.d_2.b0(this.changed | 1);
        float progress = this.progress;
        int extra = this.extra;
        // Only changed is altered, with bit 1 set before N.d_2.b0; extra passes through unchanged
        // as the final argument.
        ComponentsKt2.ProgressBar(this.width, this.modifier, this.color, progress, composer, flags, extra);
        return P1.G.a;
    }
}
