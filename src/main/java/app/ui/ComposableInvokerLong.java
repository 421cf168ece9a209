/*
 * Keeps every argument of a TextChip call, including the long timestamp and both boolean flags, so
 * it can be invoked again later with a composer. invoke sets the low bit of changed and runs it
 * through N.d_2.b0. Every other field, flags included, is forwarded as stored, and the second
 * argument is ignored.
 */
package app.ui;

public final class ComposableInvokerLong implements c2.e_2 {
    public final String title;
    public final c2.a onClick;
    public final Z.q_2 modifier;
    public final boolean enabled;
    public final boolean selected;
    public final long timestamp;
    public final int changed;
    public final int flags;

    public ComposableInvokerLong(String title, c2.a onClick, Z.q_2 modifier, boolean enabled, boolean selected, long timestamp, int changed, int flags) {
        this.title = title;
        this.onClick = onClick;
        this.modifier = modifier;
        this.enabled = enabled;
        this.selected = selected;
        this.timestamp = timestamp;
        this.changed = changed;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object integer) {
        N.m_2 composerObj = (N.m_2) composer;
        int updatedChanged = N.d_2.b0(this.changed | 1);
        ComponentsKt2.TextChip(this.title, this.onClick, this.modifier, this.enabled, this.selected, this.timestamp, composerObj, updatedChanged, this.flags);
        return P1.G.a;
    }
}
