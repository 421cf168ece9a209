/*
 * Draw callback that fills the whole area with a colour, then draws a thin line along the bottom
 * edge. Both get an alpha proportional to how far a progress value has come toward a threshold.
 */
package app.ui;

import base.Unit;
import drawing.DrawScope;
import functions.Function1;
import geometry.Size;
import graphics.Color;
import points.CloseableKt;
import ranges.MathUtils;
import runtime.MutableFloatState;
import runtime.SnapshotMutableFloatStateImpl;

public final class ProgressDrawLambda implements Function1 {
    public final boolean complete;
    public final MutableFloatState progress;
    public final float threshold;
    public final long fillColor;
    public final long lineColor;

    public ProgressDrawLambda(boolean complete, MutableFloatState progress, float threshold, long fillColor, long lineColor) {
        this.complete = complete;
        this.progress = progress;
        this.threshold = threshold;
        this.fillColor = fillColor;
        this.lineColor = lineColor;
    }

    @Override
    public final Object invoke(Object scopeArg) {
        DrawScope scope = (DrawScope) scopeArg;
        float fraction;
        // A complete state draws at full strength no matter what progress holds.
        if (this.complete) {
            fraction = 1.0f;
        } else {
            float value = ((SnapshotMutableFloatStateImpl) this.progress).getFloatValue();
            float limit = this.threshold;
            // Share of the threshold reached, clamped to [0, 1].
            fraction = limit <= 0.0f ? 1.0f : MathUtils.coerceIn(value / limit, 0.0f, 1.0f);
        }
        // The fill never gets past 0.88 alpha; with fraction 0.5 it is 0.44.
        DrawScope.drawRectColor(0.0f, 126, Color.withAlpha(0.88f * fraction, this.fillColor), 0L, scope);
        // Stroke width is at least 1 pixel, even when 0.5 converts to less on low-density screens.
        float strokeWidth = Math.max(1.0f, scope.toPx(0.5f));
        long color = Color.withAlpha(fraction, this.lineColor);
        float height = Size.height(scope.getSize());
        float halfStroke = strokeWidth / 2.0f;
        // Both ends sit half a stroke above the bottom edge, so the full stroke width stays inside
        // the drawn bounds.
        DrawScope.drawLine(scope, color, CloseableKt.offset(0.0f, height - halfStroke),
                CloseableKt.offset(Size.width(scope.getSize()), Size.height(scope.getSize()) - halfStroke), strokeWidth);
        return Unit.INSTANCE;
    }
}
