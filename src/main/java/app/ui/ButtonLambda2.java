/*
 * Captures one composable call with six fixed arguments and reruns it through the two-argument
 * invoke. Kind 0 calls ComponentsKt.Snackbar, and every other kind calls
 * ComponentsKt2.EditableField. Both receive the fields in the same order, and the second invoke
 * argument is never read.
 */
package app.ui;

public final class ButtonLambda2 implements c2.e_2 {
    public final boolean enabled;
    public final String hint;
    public final c2.c_2 onAction;
    public final String text;
    public final c2.c_2 onChange;
    public final Z.q_2 modifier;
    public final int changed;
    public final int kind;

    public ButtonLambda2(String text, c2.c_2 onChange, Z.q_2 modifier, String hint, c2.c_2 onAction, boolean enabled, int changed, int kind) {
        // kind is read only in invoke. 0 selects the snackbar, while 1 and any other value,
        // negatives included, end in the same EditableField call.
        this.kind = kind;
        this.text = text;
        this.onChange = onChange;
        this.modifier = modifier;
        this.hint = hint;
        this.onAction = onAction;
        this.enabled = enabled;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                N.m_2 composer = (N.m_2) composerArg;
                // All three branches set bit 1 of changed before N.d_2.b0, so changed 4 is passed
                // in as 5.
                int flags = N.d_2.b0(this.changed | 1);
                ComponentsKt.Snackbar(this.text, this.onChange, this.modifier, this.hint, this.onAction, this.enabled, composer, flags);
                return P1.G.a;
            }
            case 1: {
                N.m_2 composer = (N.m_2) composerArg;
                int flags = N.d_2.b0(this.changed | 1);
                ComponentsKt2.EditableField(this.text, this.onChange, this.modifier, this.hint, this.onAction, this.enabled, composer, flags);
                return P1.G.a;
            }
            default: {
                N.m_2 composer = (N.m_2) composerArg;
                int flags = N.d_2.b0(this.changed | 1);
                ComponentsKt2.EditableField(this.text, this.onChange, this.modifier, this.hint, this.onAction, this.enabled, composer, flags);
                return P1.G.a;
            }
        }
    }
}
