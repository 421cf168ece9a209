/*
 * Captures every argument of one IconActionCard call so the call can be replayed later with a
 * composer. invoke sets the low bit of changed, passes it through N.d_2.b0 and forwards the other
 * fields unchanged. It ignores its integer argument and returns P1.G.a.
 */
package app.ui;

public final class ComposableDelegate implements c2.e_2 {
    public final String title;
    public final Z.q_2 modifier;
    public final String subtitle;
    public final m0.g_2 icon;
    public final String label;
    public final c2.a onClick;
    public final int changed;
    public final int flags;

    public ComposableDelegate(String title, Z.q_2 modifier, String subtitle, m0.g_2 icon, String label, c2.a onClick, int changed, int flags) {
        this.title = title;
        this.modifier = modifier;
        this.subtitle = subtitle;
        this.icon = icon;
        this.label = label;
        this.onClick = onClick;
        this.changed = changed;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object integer) {
        N.m_2 composerObj = (N.m_2) composer;
        int updatedChanged = N.d_2.b0(this.changed | 1);
        ComponentsKt2.IconActionCard(this.title, this.modifier, this.subtitle, this.icon, this.label, this.onClick, composerObj, updatedChanged, this.flags);
        return P1.G.a;
    }
}
