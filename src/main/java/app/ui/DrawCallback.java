/*
 * Implements two draw-time callbacks, chosen by which constructor built the object. Mode 0 draws
 * the content and then paints horizontal gradient bands over the start and end edges that the
 * captured EdgeState reports as visible. Mode 1 fades a graphics layer in and slides it up as an
 * animated value rises toward 1. The float field is the band width in mode 0 and the slide
 * distance in mode 1.
 */
package app.ui;

public final class DrawCallback implements functions.Function1 {

    /**
     * Set only by the constructors: 0 for the EdgeState form and 1 for the AnimatedValue form.
     * Invoke treats any nonzero value as mode 1.
     */
    public final int mode;
    public final float strokeWidth;
    public final Object state;

    public DrawCallback(float strokeWidth, gestures.EdgeState state) {
        mode = 0;
        this.strokeWidth = strokeWidth;
        this.state = state;
    }

    public DrawCallback(animation.AnimatedValue state, float strokeWidth) {
        mode = 1;
        this.state = state;
        this.strokeWidth = strokeWidth;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (mode) {
            case 0: {
                node.NodeDrawScope drawScope = (node.NodeDrawScope) (drawing.ContentDrawScope) arg;
                // Content is drawn before the bands so the gradients sit on top of it; drawing it
                // afterwards would cover them.
                drawScope.drawContent();
                // Converted to pixels through the draw scope, so the band width follows screen
                // density; mode 1 uses the same field without conversion.
                float px = drawScope.toPx(this.strokeWidth);
                gestures.EdgeState edges = (gestures.EdgeState) this.state;
                boolean showStart = edges.showStartEdge();
                drawing.DrawScope drawContext = drawScope.canvasScope;
                if (showStart) {
                    graphics.GradientFactory brushFactory = graphics.Brush2.Companion;
                    graphics.Color.Companion.getClass();
                    graphics.Color[] brushes = new graphics.Color[2];
                    long transparent = graphics.Color.transparent;
                    brushes[0] = new graphics.Color(transparent);
                    long black = graphics.Color.black;
                    brushes[1] = new graphics.Color(black);
                    // The start band runs from transparent at x = 0 to black at x = px, in a
                    // rectangle px wide and as tall as the canvas, placed at the zero offset. With
                    // px = 24 it covers x from 0 to 24.
                    graphics.LinearGradient brush = graphics.GradientFactory.horizontalGradient(brushFactory, collections.ArraysKt2.listOf(brushes), 0.0F, px);
                    long span = helpers.CloseableKt.size(px, geometry.Size.height(drawContext.getSize()));
                    graphics.IntEqualityKt.Companion.getClass();
                    drawing.DrawScope.drawRect(drawScope, brush, 0L, span, 0.0F, null, 6, 58);
                }
                if (edges.showEndEdge()) {
                    graphics.GradientFactory brushFactory = graphics.Brush2.Companion;
                    graphics.Color.Companion.getClass();
                    graphics.Color[] brushes = new graphics.Color[2];
                    long black = graphics.Color.black;
                    brushes[0] = new graphics.Color(black);
                    long transparent = graphics.Color.transparent;
                    brushes[1] = new graphics.Color(transparent);
                    // The end band mirrors the start band, going from black at width - px to
                    // transparent at width. On a 400-wide canvas with px = 24 it spans x from 376
                    // to 400, and the rectangle is offset to begin at 376.
                    graphics.LinearGradient brush = graphics.GradientFactory.horizontalGradient(brushFactory, collections.ArraysKt2.listOf(brushes), geometry.Size.width(drawContext.getSize()) - px, geometry.Size.width(drawContext.getSize()));
                    long offset = helpers.CloseableKt.offset(geometry.Size.width(drawContext.getSize()) - px, 0.0F);
                    long span = helpers.CloseableKt.size(px, geometry.Size.height(drawContext.getSize()));
                    graphics.IntEqualityKt.Companion.getClass();
                    drawing.DrawScope.drawRect(drawScope, brush, offset, span, 0.0F, null, 6, 56);
                }
                return core.Unit.INSTANCE;
            }
            default: {
                graphics.LayerScope drawScope = (graphics.LayerScope) arg;
                float floatValue = ((Number) ((animation.AnimatedValue) this.state).getValue()).floatValue();
                float clamped = units.MathUtils.clamp(floatValue, 0.0F, 1.0F);
                graphics.LayerScopeImpl layer = (graphics.LayerScopeImpl) drawScope;
                layer.setAlpha(clamped);
                // At value 0 the layer sits strokeWidth below its place, and the shift reaches 0
                // at value 1 or more. With strokeWidth 40 and value 0.5 the shift is 20. A
                // negative value shifts the layer further than strokeWidth while alpha stays 0.
                layer.setTranslationY((1.0F - units.MathUtils.min(floatValue, 1.0F)) * this.strokeWidth);
                return core.Unit.INSTANCE;
            }
        }
    }
}
