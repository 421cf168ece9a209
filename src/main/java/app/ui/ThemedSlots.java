/*
 * Three shared slot bodies, chosen by kind. Kind 0 draws nothing. Kind 1 shows the given component
 * as a Notice under the Clarity theme. Otherwise it shows the component through K.M1_2.b with
 * medium padding, the primary shape, and the surface, label and accent colours. Kind 2 remembers
 * an animatable that starts at 0, or at 1 under reduced motion, and launches AnimateInEffect on
 * it. It then returns the given modifier wrapped with a DelegatingAction bound to that same
 * animatable.
 */
package app.ui;

public final class ThemedSlots implements c2.f_2 {
    public static final ThemedSlots headerSlot = new ThemedSlots(0);
    public static final ThemedSlots contentSlot = new ThemedSlots(1);
    public static final ThemedSlots footerSlot = new ThemedSlots(2);
    public final int kind;

    public ThemedSlots(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj, Object composerArg, Object changedArg) {
        P1.G unit = P1.G.a;
        switch (this.kind) {
            case 0: {
                t.d0_2 scope = (t.d0_2) obj;
                N.m_2 composer = (N.m_2) composerArg;
                // Kind 0 only checks whether to skip. Whether or not P() runs, the result is unit
                // and nothing is drawn.
                if ((((Number) changedArg).intValue() & 0x11) == 16) {
                    N.q_2 composerImpl = (N.q_2) composer;
                    if (composerImpl.B()) {
                        composerImpl.P();
                    }
                }
                return unit;
            }
            case 1: {
                K.B1 component = (K.B1) obj;
                N.m_2 composer = (N.m_2) composerArg;
                int intValue = ((Number) changedArg).intValue();
                // When the bits in 6 are clear, the flag for component is worked out here: 4 if
                // f() reports a change, otherwise 2.
                if ((intValue & 6) == 0) {
                    intValue |= ((N.q_2) composer).f(component) ? 4 : 2;
                }
                // For example, flags of 18 (2 plus 16) equal 18 under the 0x13 mask, so P() may
                // skip. Flags of 4 never skip.
                if ((intValue & 0x13) == 18) {
                    N.q_2 composerImpl = (N.q_2) composer;
                    if (composerImpl.B()) {
                        composerImpl.P();
                        return unit;
                    }
                }
                if (ClaritySkin.isClarityTheme()) {
                    N.q_2 composerImpl = (N.q_2) composer;
                    composerImpl.V(-2033503902);
                    // intValue & 0xe passes only those bits of the flags on to the callee.
                    ComponentsKt.Notice(component, composerImpl, intValue & 0xe);
                    composerImpl.p(false);
                } else {
                    N.q_2 composerImpl2 = (N.q_2) composer;
                    composerImpl2.V(1385925370);
                    A.d_2 primaryColor = ThemeAccessors.getPrimaryShape();
                    long surface = AppTheme.current().surface;
                    long label = AppTheme.current().label;
                    long accent = AppTheme.current().accent;
                    K.M1_2.b(component, androidx.compose.foundation.layout.a.k(Z.q_2.Companion, DimensionAccessors.getSpacingMedium()), false, primaryColor, surface, label, accent, 0L, 0L, composerImpl2, intValue & 0xe, 388);
                    composerImpl2.p(false);
                }
                return unit;
            }
            default: {
                Z.q_2 body = (Z.q_2) obj;
                N.m_2 composer = (N.m_2) composerArg;
                ((Number) changedArg).intValue();
                N.q_2 composerImpl = (N.q_2) composer;
                // V(-495502286) opens an outer group that the final p(false) closes. Each inner V
                // and p pair wraps one remembered value.
                composerImpl.V(-495502286);
                composerImpl.V(299425734);
                Object remembered = composerImpl.K();
                N.a0_2 empty = N.l_2.b;
                // The animatable is created only when nothing is stored yet. Later passes reuse
                // the same object, even if the reduced motion setting changes.
                if (remembered == empty) {
                    n.z_2 spec = Motion.defaultSpec;
                    // Start fully visible when motion is reduced, otherwise fade in from zero.
                    remembered = n.d_2.a(AnimationSettings.isReducedMotion() ? 1.0F : 0.0F);
                    composerImpl.f0(remembered);
                }
                n.c_2 animatable = (n.c_2) remembered;
                composerImpl.p(false);
                composerImpl.V(299428429);
                boolean changed = composerImpl.h(animatable);
                Object rememberedEffect = composerImpl.K();
                // The effect, and the layer block after it, are rebuilt only when h() reports that
                // the animatable changed or when nothing is stored yet.
                if (changed || rememberedEffect == empty) {
                    rememberedEffect = new AnimateInEffect(animatable, null);
                    composerImpl.f0(rememberedEffect);
                }
                c2.e_2 effect = (c2.e_2) rememberedEffect;
                composerImpl.p(false);
                // N.d_2.g receives unit as its key, along with the remembered effect.
                N.d_2.g(composerImpl, effect, unit);
                composerImpl.V(299431333);
                boolean changedAgain = composerImpl.h(animatable);
                Object rememberedLayer = composerImpl.K();
                if (changedAgain || rememberedLayer == empty) {
                    rememberedLayer = new DelegatingAction(2, animatable);
                    composerImpl.f0(rememberedLayer);
                }
                c2.c_2 layerBlock = (c2.c_2) rememberedLayer;
                composerImpl.p(false);
                Z.q_2 result = androidx.compose.ui.graphics.a.a(body, layerBlock);
                composerImpl.p(false);
                return result;
            }
        }
    }
}
