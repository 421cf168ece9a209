/*
 * Produces a modifier whose form depends on $classId. Case 0 animates a highlight color from a
 * press state, and any other value builds a themed background, an optional border and a clip for a
 * shape. $onClick holds a different type per case, s.k_2 for 0 and g0.t0_2 otherwise, so a
 * mismatched pair fails with ClassCastException. $pressAnim, as pressAnimFlag, turns on the 0.7
 * value in case 0, adds one surface level in the clarity branch, and sets a 0.85 alpha floor in
 * the other branch. Each V call is matched by a p(false) on every path through invoke.
 */
package app.ui;

import androidx.compose.foundation.BorderModifierNodeElement;

public final class SurfaceModifierFactory implements c2.f_2 {
    public final int $classId;
    public final Object $onClick;
    public final boolean $pressAnim;

    public SurfaceModifierFactory(int i, Object obj, boolean z) {
        this.$classId = i;
        this.$onClick = obj;
        this.$pressAnim = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // K() returning this value also forces the remembered lambdas below to be built.
        N.a0_2 composerEmpty = N.l_2.b;
        int pressAnimFlag = this.$pressAnim ? 1 : 0;
        Object onClick = this.$onClick;
        Z.q_2 modifier;
        switch (this.$classId) {
            case 0: {
                Z.q_2 modifier2 = (Z.q_2) obj;
                N.m_2 composer = (N.m_2) obj2;
                ((Number) obj3).intValue();
                N.q_2 composerImpl = (N.q_2) composer;
                composerImpl.V(-1303355223);
                N.k1_2 pressed = S1.b_2.i((s.k_2) onClick, composerImpl, 0);
                long j = DsThemeHolder.getCurrent().primary;
                // primary is paired with 0.7 only when the state is true and pressAnimFlag is 1;
                // otherwise it is paired with 0.0.
                long j2 = g0.B_2.b(!((Boolean) pressed.getValue()).booleanValue() || pressAnimFlag == 0 ? 0.0F : 0.7F, j);
                n.C_2 c4;
                // The spec follows the same state: pressedColorSpec while true, releasedColorSpec
                // while false.
                if ((Boolean) pressed.getValue()) {
                    n.z_2 motionSpec = Defaults.motionSpec;
                    c4 = DsTokens.pressedColorSpec();
                } else {
                    n.z_2 motionSpec = Defaults.motionSpec;
                    c4 = DsTokens.releasedColorSpec();
                }
                N.k1_2 animateColor = m.T_2.a(j2, c4, "ds-cl-hi", composerImpl, 384, 8);
                composerImpl.V(-1587520606);
                boolean changed = composerImpl.f(animateColor);
                Object rememberedValue = composerImpl.K();
                // The StateLambda is rebuilt only when animateColor changes, so one instance is
                // reused across passes.
                if (changed || rememberedValue == composerEmpty) {
                    rememberedValue = new StateLambda(animateColor, 1);
                    composerImpl.f0(rememberedValue);
                }
                composerImpl.p(false);
                Z.q_2 a = androidx.compose.ui.draw.a.a(modifier2, (c2.c_2) rememberedValue);
                composerImpl.p(false);
                return a;
            }
            default: {
                Z.q_2 modifier4 = (Z.q_2) obj;
                N.m_2 composer2 = (N.m_2) obj2;
                ((Number) obj3).intValue();
                N.q_2 composerImpl3 = (N.q_2) composer2;
                composerImpl3.V(-424586713);
                composerImpl3.V(-2110224097);
                boolean clarity = DsThemeImplKt.isClarityTheme();
                g0.t0_2 shape = (g0.t0_2) onClick;
                if (clarity) {
                    composerImpl3.V(116975965);
                    // Level is the LocalLevelOffset value plus one when pressAnimFlag is set; e.g.
                    // offset 1 with the flag gives 2, and offset 2 with it gives 3, which the next
                    // lines cap at 2.
                    final int mod = ((Number) composerImpl3.k(DsTokens.LocalLevelOffset)).intValue() + pressAnimFlag;
                    int i5 = 2;
                    // Only the upper bound is applied here; a negative sum passes to E unchanged.
                    if (mod <= 2) {
                        i5 = mod;
                    }
                    // Background color for the clamped surface level
                    boolean dark = DsThemeHolder.getCurrent().isDark;
                    int i6 = S0.z_2.E(i5, 0, 2);
                    long j6;
                    // Level 0 gives surface in either mode, level 1 gives primary when dark and
                    // surface when light, and any other value gives a 0.065 mix of primary and
                    // tint when dark or surfaceVariant when light.
                    if (i6 != 0) {
                        if (i6 != 1) {
                            if (dark) {
                                j6 = g0.n0_2.p(DsThemeHolder.getCurrent().primary, DsThemeHolder.getCurrent().tint, 0.065F);
                            } else {
                                j6 = DsThemeHolder.getCurrent().surfaceVariant;
                            }
                        } else if (dark) {
                            j6 = DsThemeHolder.getCurrent().primary;
                        } else {
                            j6 = DsThemeHolder.getCurrent().surface;
                        }
                    } else {
                        j6 = DsThemeHolder.getCurrent().surface;
                    }
                    // Color of the surrounding level, compared against the background
                    boolean dark2 = DsThemeHolder.getCurrent().isDark;
                    int i7 = S0.z_2.E(i5, 0, 2);
                    long j8;
                    // The neighbouring color follows a different table: level 0 gives
                    // surfaceVariant, level 1 gives surface when dark and surfaceVariant when
                    // light, and other values give primary when dark and surface when light; e.g.
                    // dark at level 1 compares primary with surface.
                    if (i7 != 0) {
                        if (i7 != 1) {
                            if (dark2) {
                                j8 = DsThemeHolder.getCurrent().primary;
                            } else {
                                j8 = DsThemeHolder.getCurrent().surface;
                            }
                        } else if (!dark2) {
                            j8 = DsThemeHolder.getCurrent().surfaceVariant;
                        } else {
                            j8 = DsThemeHolder.getCurrent().surface;
                        }
                    } else {
                        j8 = DsThemeHolder.getCurrent().surfaceVariant;
                    }
                    boolean c5 = g0.B_2.c(j6, j8);
                    long j9 = DsThemeHolder.getCurrent().outline;
                    Z.q_2 a2 = androidx.compose.foundation.a.a(S0.z_2.w(modifier4, shape), j6, g0.n0_2.a);
                    Z.q_2 modifier5;
                    // When g0.B_2.c returns true for the pair, S0.z_2.p with width 0, the outline
                    // color and the shape is appended; otherwise the empty companion adds nothing
                    // after the background.
                    if (c5) {
                        modifier5 = S0.z_2.p(Z.q_2.Companion, 0.0F, j9, shape);
                    } else {
                        modifier5 = Z.q_2.Companion;
                    }
                    modifier = a2.h(modifier5);
                    // These three calls close V(116975965), V(-2110224097) and V(-424586713).
                    composerImpl3.p(false);
                    composerImpl3.p(false);
                    composerImpl3.p(false);
                } else {
                    // Closes V(-2110224097) before this branch opens its own V(-2110194181).
                    composerImpl3.p(false);
                    DsPalette palette = DsThemeHolder.getCurrent();
                    float f2;
                    // Alpha floor: a palette alpha of 0.6 becomes 0.85 with the flag set, while
                    // 0.9 stays 0.9; without the flag the alpha is used as is.
                    if (pressAnimFlag != 0) {
                        f2 = Math.max(palette.alpha, 0.85F);
                    } else {
                        f2 = palette.alpha;
                    }
                    long j11 = DsThemeHolder.getCurrent().accent;
                    int i8 = palette.gradientStyle;
                    g0.X_2 brush;
                    // gradientStyle 1 uses accent twice at 0.7, 2 uses outline twice, 3 uses
                    // g0.B_2.c at 0.28, 0.06 and 0.14, and any other value mixes accent at 0.5,
                    // outline and accent at 0.14.
                    if (i8 != 1) {
                        if (i8 != 2) {
                            if (i8 != 3) {
                                brush = g0.s_2.b(g0.t_2.Companion, Q1.q_2.Z(new g0.B_2[]{new g0.B_2(g0.B_2.b(0.5F, j11)), new g0.B_2(DsThemeHolder.getCurrent().outline), new g0.B_2(g0.B_2.b(0.14F, j11))}));
                            } else {
                                g0.s_2 brushFactory = g0.t_2.Companion;
                                long base = g0.B_2.c;
                                brush = g0.s_2.b(brushFactory, Q1.q_2.Z(new g0.B_2[]{new g0.B_2(g0.B_2.b(0.28F, base)), new g0.B_2(g0.B_2.b(0.06F, base)), new g0.B_2(g0.B_2.b(0.14F, base))}));
                            }
                        } else {
                            brush = g0.s_2.b(g0.t_2.Companion, Q1.q_2.Z(new g0.B_2[]{new g0.B_2(DsThemeHolder.getCurrent().outline), new g0.B_2(DsThemeHolder.getCurrent().outline)}));
                        }
                    } else {
                        brush = g0.s_2.b(g0.t_2.Companion, Q1.q_2.Z(new g0.B_2[]{new g0.B_2(g0.B_2.b(0.7F, j11)), new g0.B_2(g0.B_2.b(0.7F, j11))}));
                    }
                    // Applied to modifier4 before S0.z_2.w, so the clip below is appended after
                    // it.
                    if (palette.hasBorder) {
                        long borderColor = g0.n0_2.c(857414167);
                        long borderColor2 = g0.n0_2.c(857414167);
                        modifier4 = S1.b_2.J(modifier4, 2, (g0.t0_2) onClick, false, borderColor, borderColor2);
                    }
                    Z.q_2 clip = S0.z_2.w(modifier4, shape);
                    composerImpl3.V(-2110194181);
                    // g(false) is given a constant, so only changes to palette or f2 rebuild the
                    // ModifierLambda.
                    boolean changedClarity = composerImpl3.g(false);
                    boolean changed2 = composerImpl3.h(palette) | changedClarity | composerImpl3.c(f2);
                    Object rememberedValue2 = composerImpl3.K();
                    if (changed2 || rememberedValue2 == composerEmpty) {
                        rememberedValue2 = new ModifierLambda(false, palette, f2, 2);
                        composerImpl3.f0(rememberedValue2);
                    }
                    composerImpl3.p(false);
                    Z.q_2 a3 = androidx.compose.ui.draw.a.a(clip, (c2.c_2) rememberedValue2);
                    float f3 = DsDimens.borderWidth;
                    // The gradient border uses DsDimens.borderWidth with the brush chosen above
                    // and the same shape as the clip.
                    modifier = a3.h(new BorderModifierNodeElement(f3, brush, shape));
                    composerImpl3.p(false);
                }
                return modifier;
            }
        }
    }
}
