/*
 * Captures the label, content description, both actions, modifier and the two boolean flags of a
 * Stepper call and replays it on invoke. There is no flags argument here: Stepper receives only
 * changed, after its low bit is set and it passes through N.d_2.b0. The integer argument is
 * ignored and P1.G.a is returned.
 */
package app.ui;

public final class LabeledActionComposable implements c2.e_2 {
    public final String label;
    public final String contentDescription;
    public final c2.a primaryAction;
    public final c2.a secondaryAction;
    public final Z.q_2 modifier;
    public final boolean enabled;
    public final boolean selected;
    public final int changed;

    public LabeledActionComposable(String label, String contentDescription, c2.a primaryAction, c2.a secondaryAction, Z.q_2 modifier, boolean enabled, boolean selected, int changed) {
        this.label = label;
        this.contentDescription = contentDescription;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
        this.modifier = modifier;
        this.enabled = enabled;
        this.selected = selected;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object integer) {
        N.m_2 composerObj = (N.m_2) composer;
        int updatedChanged = N.d_2.b0(this.changed | 1);
        ComponentsKt2.Stepper(this.label, this.contentDescription, this.primaryAction, this.secondaryAction, this.modifier, this.enabled, this.selected, composerObj, updatedChanged);
        return P1.G.a;
    }
}
