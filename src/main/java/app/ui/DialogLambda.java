/*
 * Reruns one of two ComponentsKt2 composables through invoke. Kind 0 calls DropdownMenu with flag,
 * an action and a list, and kind 1 calls showClickableLabel with a text, a modifier and flag. Each
 * constructor fixes kind and fills first and second with the types its branch casts back.
 */
package app.ui;

import java.util.List;

public final class DialogLambda implements c2.e_2 {
    public final Object first;
    public final Object second;
    public final boolean flag;
    public final int changed;
    public final int kind;

    public DialogLambda(boolean flag, c2.a action, List list, int changed) {
        this.kind = 0;
        this.flag = flag;
        this.first = action;
        this.second = list;
        this.changed = changed;
    }

    public DialogLambda(String text, Z.q_2 modifier, boolean flag, int changed) {
        this.kind = 1;
        this.first = text;
        this.second = modifier;
        this.flag = flag;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Only the constructors set kind, so the default branch is reached only by kind 1 objects,
        // whose first field is a String.
        switch (this.kind) {
            case 0: {
                N.m_2 composer = (N.m_2) composerArg;
                int flags = N.d_2.b0(this.changed | 1);
                ComponentsKt2.DropdownMenu(this.flag, (c2.a) this.first, (List) this.second, composer, flags);
                return P1.G.a;
            }
            default: {
                N.m_2 composer = (N.m_2) composerArg;
                int flags = N.d_2.b0(this.changed | 1);
                ComponentsKt2.showClickableLabel((String) this.first, (Z.q_2) this.second, this.flag, composer, flags);
                return P1.G.a;
            }
        }
    }
}
