/*
 * Wraps an incoming modifier with a draw callback, per call site. invoke reads two ambient values,
 * decides once whether to animate, and keeps an alpha holder whose start value follows that
 * choice. It also remembers an effect and a draw callback that both share that holder. Each cached
 * value sits in its own group opened by V and closed by p(false), all nested in an outer group
 * that is closed just before return, so the order of these calls must stay fixed.
 */
package app.ui;

import java.util.HashSet;

/**
 * selected feeds the animation choice, seed and enabled are keys of the effect, and size sets the
 * border thickness.
 */
public final class AnimatedBorderModifier implements c2.f_2 {
    public final long seed;
    public final boolean enabled;
    public final boolean selected;
    public final float size;

    public AnimatedBorderModifier(long seed, boolean enabled, boolean selected, float size) {
        this.seed = seed;
        this.enabled = enabled;
        this.selected = selected;
        this.size = size;
    }

    @Override
    public final Object invoke(Object modifier, Object composer, Object integer) {
        Z.q_2 modifierObj = (Z.q_2) modifier;
        N.m_2 composerObj = (N.m_2) composer;
        N.q_2 composerImpl = (N.q_2) composerObj;
        composerImpl.V(12323071);
        String colorStyle = (String) composerImpl.k(ModifierDefaults.LARGE_ICON_STYLE);
        boolean animationEnabled = (Boolean) composerImpl.k(ModifierDefaults.SMALL_ICON_STYLE);
        composerImpl.V(-1118489220);
        Object animatedCache = composerImpl.K();
        N.a0_2 empty = N.l_2.b;
        // Computed only while the slot still holds the empty sentinel, so the choice is made once
        // and later changes to the ambient values or flags don't alter it. Example: with
        // animationEnabled false, reduced motion off, selected false and colorStyle "x" present in
        // the registry, the result is true; an empty colorStyle gives false.
        if (animatedCache == empty) {
            boolean shouldAnimate;
            if (!animationEnabled) {
                n.z_2 defaults = Defaults.DEFAULT;
                // Reduced motion, or selected while power save is on, skips the registry check and
                // yields true.
                if (!AnimationSettings.isReducedMotion() && (!this.selected || !AnimationSettings.isPowerSaveMode())) {
                    HashSet registry = SharedRegistry.registry;
                    if (colorStyle.length() <= 0 || !SharedRegistry.registry.contains(colorStyle)) {
                        shouldAnimate = false;
                    } else {
                        shouldAnimate = true;
                    }
                } else {
                    shouldAnimate = true;
                }
            } else {
                shouldAnimate = true;
            }
            animatedCache = shouldAnimate;
            composerImpl.f0(animatedCache);
        }
        boolean animated = (Boolean) animatedCache;
        composerImpl.p(false);

        composerImpl.V(-1118485566);
        Object alphaCache = composerImpl.K();
        if (alphaCache == empty) {
            // The start value is 1 when animating and 0 otherwise; it is stored once and then
            // shared by the effect and the draw callback.
            alphaCache = n.d_2.a(animated ? 1.0F : 0.0F);
            composerImpl.f0(alphaCache);
        }
        n.c_2 borderAlpha = (n.c_2) alphaCache;
        composerImpl.p(false);

        Object density = composerImpl.k(y0.x0_2.f);
        float borderThickness = ((S0.c_2) density).Q(this.size);
        P1.G unit = P1.G.a;

        composerImpl.V(-1118481207);
        // The single | makes every comparison call run on each pass. The effect is rebuilt when
        // seed, the alpha holder, enabled or colorStyle changes, but not when animated alone
        // changes.
        boolean invalid = composerImpl.e(this.seed) | composerImpl.h(borderAlpha) | composerImpl.g(this.enabled) | composerImpl.f(colorStyle);
        Object effectCache = composerImpl.K();
        if (invalid || effectCache == empty) {
            EffectBinaryAction effect = new EffectBinaryAction(animated, this.seed, borderAlpha, this.enabled, colorStyle, null);
            composerImpl.f0(effect);
            effectCache = effect;
        }
        c2.e_2 effectLambda = (c2.e_2) effectCache;
        composerImpl.p(false);
        N.d_2.g(composerImpl, effectLambda, unit);

        composerImpl.V(-1118473769);
        // The draw callback is rebuilt only when the alpha holder or the thickness changes.
        boolean drawInvalid = composerImpl.h(borderAlpha) | composerImpl.c(borderThickness);
        Object drawCache = composerImpl.K();
        if (drawInvalid || drawCache == empty) {
            drawCache = new DrawCallback(borderAlpha, borderThickness);
            composerImpl.f0(drawCache);
        }
        c2.c_2 drawGradientBorder = (c2.c_2) drawCache;
        composerImpl.p(false);
        Z.q_2 result = androidx.compose.ui.graphics.a.a(modifierObj, drawGradientBorder);
        // Closes the outer group opened at the start of invoke.
        composerImpl.p(false);
        return result;
    }
}
