/*
 * Replays a showConfirmDialog call from its stored label, modifier, start and end icons, subtitle,
 * content description and enabled flag. Before the call, changed gets its low bit set and is
 * passed through N.d_2.b0. invoke ignores its second argument and returns P1.G.a.
 */
package app.ui;

public final class LabeledComposableInvoker implements c2.e_2 {
    public final String label;
    public final Z.q_2 modifier;
    public final c2.a startIcon;
    public final c2.a endIcon;
    public final String subtitle;
    public final String contentDescription;
    public final boolean enabled;
    public final int changed;

    public LabeledComposableInvoker(String label, Z.q_2 modifier, c2.a startIcon, c2.a endIcon, String subtitle, String contentDescription, boolean enabled, int changed) {
        this.label = label;
        this.modifier = modifier;
        this.startIcon = startIcon;
        this.endIcon = endIcon;
        this.subtitle = subtitle;
        this.contentDescription = contentDescription;
        this.enabled = enabled;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object integer) {
        N.m_2 composerObj = (N.m_2) composer;
        int updatedChanged = N.d_2.b0(this.changed | 1);
        ComponentsKt2.showConfirmDialog(this.label, this.modifier, this.startIcon, this.endIcon, this.subtitle, this.contentDescription, this.enabled, composerObj, updatedChanged);
        return P1.G.a;
    }
}
