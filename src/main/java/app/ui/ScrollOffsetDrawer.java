/*
 * Moves a graphics layer up with one float state, capped by a second state plus a threshold, and
 * fades the layer out over the first part of that threshold.
 */
package app.ui;

public final class ScrollOffsetDrawer implements functions.Function1 {

    public final runtime.FloatState source;
    public final float threshold;
    public final runtime.FloatState reference;

    public ScrollOffsetDrawer(runtime.FloatState source, float threshold, runtime.FloatState reference) {
        this.source = source;
        this.threshold = threshold;
        this.reference = reference;
    }

    @Override
    public final Object invoke(Object arg) {
        graphics.LayerScope drawScope = (graphics.LayerScope) arg;
        runtime.MutableFloatState scrollState = (runtime.MutableFloatState) source;
        float sourceOffset = scrollState.getFloatValue();
        float referenceOffset = ((runtime.MutableFloatState) reference).getFloatValue();
        float threshold = this.threshold;
        // The shift is capped at reference + threshold. For example, source 50, reference 10 and
        // threshold 30 give min(50, 40) = 40, which is a translation of -40.
        float offset = -units.MathUtils.min(sourceOffset, referenceOffset + threshold);
        graphics.LayerScopeImpl layer = (graphics.LayerScopeImpl) drawScope;
        layer.setTranslationY(offset);
        float currentOffset = scrollState.getFloatValue();
        // Fades out as the offset approaches the threshold; fully hidden when the threshold is not positive.
        layer.setAlpha(units.MathUtils.clamp(1.0F - (threshold <= 0.0F ? 1.0F : units.MathUtils.clamp(currentOffset / threshold, 0.0F, 1.0F)) * 1.4F, 0.0F, 1.0F));
        return core.Unit.INSTANCE;
    }
}
