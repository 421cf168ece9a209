/*
 * Four shared instances, chosen by kind, each draw one fixed piece of UI. Slot 0 draws the divider
 * line. Slot 1 draws a t.q_2 element whose modifier chain uses tiny spacing, the theme separator
 * colour and the secondary shape. Slot 2 draws the app indicator icon in the secondary label
 * colour. Any other kind calls K.t_2 with a value read through K.F_2.a. Every branch first checks
 * changedArg and may call P() and return early without drawing.
 */
package app.ui;

public final class ComposableSlots implements c2.e_2 {
    /**
     * There is one shared instance per kind, and any kind above 2 falls into the default branch.
     */
    public static final ComposableSlots slotZero = new ComposableSlots(0);
    public static final ComposableSlots slotOne = new ComposableSlots(1);
    public static final ComposableSlots slotTwo = new ComposableSlots(2);
    public static final ComposableSlots slotThree = new ComposableSlots(3);
    public final int kind;

    public ComposableSlots(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        P1.G unit = P1.G.a;
        switch (this.kind) {
            case 0: {
                N.m_2 composer = (N.m_2) composerArg;
                // B() is consulted only when changedArg & 3 equals 2. If B() returns true, P() is
                // called and nothing is drawn. Each case repeats this check.
                if ((((Number) changedArg).intValue() & 3) == 2) {
                    N.q_2 composerImpl = (N.q_2) composer;
                    if (composerImpl.B()) {
                        composerImpl.P();
                        return unit;
                    }
                }
                ComponentsKt.DividerLine(composer, 0);
                return unit;
            }
            case 1: {
                N.m_2 composer2 = (N.m_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2) {
                    N.q_2 composerImpl2 = (N.q_2) composer2;
                    if (composerImpl2.B()) {
                        composerImpl2.P();
                        return unit;
                    }
                }
                // The modifier is built from the inside out. First m adds tiny spacing, then j is
                // applied with 36 and 5, then the outer call takes the separator colour and the
                // secondary shape.
                t.q_2.a(androidx.compose.foundation.a.a(androidx.compose.foundation.layout.c_2.j(androidx.compose.foundation.layout.a.m(Z.q_2.Companion, 0.0F, DimensionAccessors.getSpacingTiny(), 1), 36, 5), g0.B_2.b(0.5F, AppTheme.current().separator), ThemeAccessors.getSecondaryShape()), composer2, 0);
                return unit;
            }
            case 2: {
                N.m_2 composer3 = (N.m_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2) {
                    N.q_2 composerImpl3 = (N.q_2) composer3;
                    if (composerImpl3.B()) {
                        composerImpl3.P();
                        return unit;
                    }
                }
                P1.q_2 icons = AppIcons.iconsLazy;
                ComponentsKt2.showIndicator(AppIcons.getIndicator(), null, null, AppTheme.current().secondaryLabel, 0.0F, composer3, 48, 20);
                return unit;
            }
            default: {
                N.m_2 composer4 = (N.m_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) == 2) {
                    N.q_2 composerImpl4 = (N.q_2) composer4;
                    if (composerImpl4.B()) {
                        composerImpl4.P();
                        return unit;
                    }
                }
                K.t_2 t_2Var = K.t_2.a_2;
                N.l1_2 l1_2Var = K.F_2.a;
                // The fifth argument is field A of the K.D_2 value that k() returns for K.F_2.a.
                // The other arguments are fixed.
                t_2Var.a(null, 0.0F, 0.0F, null, ((K.D_2) ((N.q_2) composer4).k(l1_2Var)).A, composer4, 196608, 15);
                return unit;
            }
        }
    }
}
