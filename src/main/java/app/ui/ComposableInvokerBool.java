/*
 * Replays a showSkeletonRows call from captured fields. changed gets its low bit set and is passed
 * through N.d_2.b0, while flags is forwarded untouched. invoke always returns P1.G.a.
 */
package app.ui;

public final class ComposableInvokerBool implements c2.e_2 {
    public final Z.q_2 modifier;
    public final int count;
    public final boolean enabled;
    public final boolean selected;
    public final int changed;
    public final int flags;

    public ComposableInvokerBool(Z.q_2 modifier, int count, boolean enabled, boolean selected, int changed, int flags) {
        this.modifier = modifier;
        this.count = count;
        this.enabled = enabled;
        this.selected = selected;
        this.changed = changed;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object integer) {
        N.m_2 composerObj = (N.m_2) composer;
        int updatedChanged = N.d_2.b0(this.changed | 1);
        ComponentsKt2.showSkeletonRows(this.modifier, this.count, this.enabled, this.selected, composerObj, updatedChanged, this.flags);
        return P1.G.a;
    }
}
