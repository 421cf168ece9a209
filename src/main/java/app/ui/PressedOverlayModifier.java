/*
 * Builds a modifier from a lambda that reads an animated float, which heads to 1 while the state
 * from S1.b_2.i on the source is true and the overlay is enabled, and to 0 otherwise. The lambda,
 * also given shouldOverlay and the maximum alpha, is kept through K and f0. It is rebuilt only
 * when one of those three inputs changes. The result is passed to
 * androidx.compose.ui.graphics.a.a.
 */
package app.ui;

public final class PressedOverlayModifier implements c2.f_2 {
    public final s.k_2 $source;
    public final boolean $overlayEnabled;
    public final float $overlayMaxAlpha;

    public PressedOverlayModifier(s.k_2 interactionSource, boolean z, float f2) {
        this.$source = interactionSource;
        this.$overlayEnabled = z;
        this.$overlayMaxAlpha = f2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        Z.q_2 modifier = (Z.q_2) obj;
        N.m_2 composer = (N.m_2) obj2;
        ((Number) obj3).intValue();
        N.q_2 composerImpl = (N.q_2) composer;
        composerImpl.V(424463256);
        float target = ((Boolean) S1.b_2.i(this.$source, composerImpl, 0).getValue()).booleanValue() && this.$overlayEnabled ? 1.0F : 0.0F;
        n.z_2 motionSpec = Defaults.motionSpec;
        N.k1_2 animateFloat = n.g_2.b(target, DsTokens.pressAlphaSpec(), "ds-cl-press", composerImpl, 3072, 20);
        final boolean shouldOverlay = Defaults.shouldOverlay();
        composerImpl.V(1557783639);
        boolean changedOverlay = composerImpl.g(shouldOverlay);
        final float f = this.$overlayMaxAlpha;
        // Non-short-circuit | makes g, c and f all run on every pass, whatever the earlier ones
        // return.
        boolean changed = changedOverlay | composerImpl.c(f) | composerImpl.f(animateFloat);
        Object rememberedValue = composerImpl.K();
        if (changed || rememberedValue == N.l_2.b) {
            rememberedValue = new ModifierLambda(shouldOverlay, f, animateFloat);
            composerImpl.f0(rememberedValue);
        }
        // Closes V(1557783639); the p(false) after the modifier is built closes V(424463256).
        composerImpl.p(false);
        Z.q_2 a = androidx.compose.ui.graphics.a.a(modifier, (c2.c_2) rememberedValue);
        composerImpl.p(false);
        return a;
    }
}
