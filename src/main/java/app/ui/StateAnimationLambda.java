/*
 * Layer and draw callbacks that animate from a boolean and a shared value, with variant choosing
 * the effect. 0 fades alpha in from a progress state, and 1 shrinks and dims on a press-progress
 * State. Any other variant paints overlay, accent and optional gradient fills from an AppColors.
 * The source field carries a float state, a State or the AppColors, depending on variant.
 */
package app.ui;

import base.Unit;
import collections.ListsKt;
import drawing.DrawScope;
import functions.Function1;
import graphics.Brush;
import graphics.BrushCompanion;
import graphics.Color;
import graphics.GraphicsLayerScope;
import graphics.ReusableGraphicsLayerScope;
import ranges.MathUtils;
import runtime.SnapshotMutableFloatStateImpl;
import runtime.State;

public final class StateAnimationLambda implements Function1 {
    public final int variant;
    public final boolean active;
    public final float amount;
    public final Object source;

    /**
     * Always builds the press-scale variant 1, storing pressProgress as source.
     */
    public StateAnimationLambda(boolean active, float amount, State pressProgress) {
        this.variant = 1;
        this.active = active;
        this.amount = amount;
        this.source = pressProgress;
    }

    /**
     * Caller supplies the variant, and source must have the type that variant casts to.
     */
    public StateAnimationLambda(boolean active, Object source, float amount, int variant) {
        this.variant = variant;
        this.active = active;
        this.source = source;
        this.amount = amount;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.variant) {
            case 0: {
                GraphicsLayerScope layer = (GraphicsLayerScope) arg;
                float alpha = 1.0f;
                if (!this.active) {
                    float value = ((SnapshotMutableFloatStateImpl) this.source).getFloatValue();
                    float limit = this.amount;
                    // Fades in over the last 60% of the threshold.
                    alpha = MathUtils.coerceIn(((limit <= 0.0f ? 1.0f : MathUtils.coerceIn(value / limit, 0.0f, 1.0f)) - 0.4f) / 0.6f, 0.0f, 1.0f);
                }
                ((ReusableGraphicsLayerScope) layer).setAlpha(alpha);
                return Unit.INSTANCE;
            }
            case 1: {
                GraphicsLayerScope layer = (GraphicsLayerScope) arg;
                State pressProgress = (State) this.source;
                float scale;
                if (this.active) {
                    // An active state holds full size, though alpha below still follows
                    // pressProgress.
                    scale = 1.0f;
                } else {
                    float range = 1.0f - this.amount;
                    // The scale goes from 1 down to amount as progress goes from 0 to 1; amount
                    // 0.9 with progress 0.5 gives 0.95.
                    scale = 1.0f - ((Number) pressProgress.getValue()).floatValue() * range;
                }
                ReusableGraphicsLayerScope reusableLayer = (ReusableGraphicsLayerScope) layer;
                reusableLayer.setScaleX(scale);
                reusableLayer.setScaleY(scale);
                // Dims by at most 15%: progress 1 gives alpha 0.85.
                reusableLayer.setAlpha(1.0f - ((Number) pressProgress.getValue()).floatValue() * 0.15f);
                return Unit.INSTANCE;
            }
            default: {
                DrawScope drawScope = (DrawScope) arg;
                AppColors colors = (AppColors) this.source;
                if (this.active) {
                    long overlay = AppTheme.current().overlay;
                    // The overlay is stronger on dark colours (0.4 alpha) than on light ones
                    // (0.25), and it is drawn first so the accent fill lies over it.
                    DrawScope.drawRectColor(0.0f, 126, Color.withAlpha(colors.isDark ? 0.4f : 0.25f, overlay), 0L, drawScope);
                }
                long accent = AppTheme.current().accent;
                // amount is used directly as the accent's alpha.
                DrawScope.drawRectColor(0.0f, 126, Color.withAlpha(this.amount, accent), 0L, drawScope);
                if (colors.showGradient) {
                    BrushCompanion brushes = Brush.Companion;
                    Color[] stops = new Color[2];
                    long start = Color.withAlpha(0.1f, Color.black);
                    stops[0] = new Color(start);
                    long end = Color.transparent;
                    stops[1] = new Color(end);
                    // The gradient runs from black at 10% alpha to transparent and is drawn last,
                    // on top of both fills.
                    DrawScope.drawRectBrush(drawScope, BrushCompanion.gradient(brushes, ListsKt.listOf(stops)), 0L, 0L, 0.0f, null, 0, 126);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
