/*
 * Replays one of three composables through the two-argument invoke. Kind 0 calls
 * ComponentsKt.ProgressBar, kinds 1 and 2 call ComponentsKt2.ActionChip with the same arguments,
 * and kind 3 or higher calls ComponentsKt2.BackButton. The content field holds a V.c_2 for the
 * first constructor and a String for the second, and each branch casts it back.
 */
package app.ui;

public final class DialogActionLambda implements c2.e_2 {
    public final c2.a action;
    public final Z.q_2 modifier;
    public final Object content;
    public final int changed;
    public final int kind;

    /**
     * The caller chooses kind here. Only 0, 1 and 2 reach a branch that casts content to V.c_2;
     * higher values take the BackButton branch's String cast.
     */
    public DialogActionLambda(c2.a action, Z.q_2 modifier, V.c_2 content, int changed, int kind) {
        this.kind = kind;
        this.action = action;
        this.modifier = modifier;
        this.content = content;
        this.changed = changed;
    }

    /**
     * Fixes kind at 3 so invoke takes the BackButton branch, the one that reads content as a
     * String.
     */
    public DialogActionLambda(c2.a action, String text, Z.q_2 modifier, int changed) {
        this.kind = 3;
        this.action = action;
        this.content = text;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        N.m_2 composer = (N.m_2) composerArg;
        switch (this.kind) {
            case 0: {
                int flags = N.d_2.b0(this.changed | 1);
                V.c_2 content = (V.c_2) this.content;
                ComponentsKt.ProgressBar(this.action, this.modifier, content, composer, flags);
                return P1.G.a;
            }
            case 1: {
                int flags = N.d_2.b0(this.changed | 1);
                V.c_2 content = (V.c_2) this.content;
                ComponentsKt2.ActionChip(this.action, this.modifier, content, composer, flags);
                return P1.G.a;
            }
            case 2: {
                int flags = N.d_2.b0(this.changed | 1);
                V.c_2 content = (V.c_2) this.content;
                ComponentsKt2.ActionChip(this.action, this.modifier, content, composer, flags);
                return P1.G.a;
            }
            default: {
                int flags = N.d_2.b0(this.changed | 1);
                String text = (String) this.content;
                ComponentsKt2.BackButton(this.action, text, this.modifier, composer, flags);
                return P1.G.a;
            }
        }
    }
}
