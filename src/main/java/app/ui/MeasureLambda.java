/*
 * Measures a single child, allowing it up to the wider of its own measureMax result and the
 * incoming bounded max width. It then reports a layout width derived from the child's width and
 * the incoming min and max. The layout's height is the child's height, and placement is deferred
 * to a PlaceLambda holding the measured child.
 */
package app.ui;

public final class MeasureLambda implements functions.ComposableSlot {

    @Override
    public final Object invoke(Object param, Object param2, Object arg2) {
        layout.MeasureScope measureScope = (layout.MeasureScope) param;
        layout.Canvas canvas = (layout.Canvas) param2;
        unit.Constraints constraints = (unit.Constraints) arg2;
        int max = canvas.measureMax(Integer.MAX_VALUE);
        boolean bounded = unit.Constraints.hasBoundedWidth(constraints.value);
        long value = constraints.value;
        // Widen to the incoming max width when it is bounded.
        int maxWidth = bounded ? Math.max(max, unit.Constraints.maxWidth(value)) : max;
        long copyFrom = constraints.value;
        // The min width is capped at the new max so the copied constraints stay valid when the
        // incoming min exceeds it.
        layout.Placeable placeable = canvas.measure(unit.Constraints.copy(copyFrom, Math.min(unit.Constraints.minWidth(copyFrom), maxWidth), maxWidth, 0, 0, 12));
        int w = placeable.width;
        int minWidth = unit.Constraints.minWidth(value);
        // The upper bound is max(minWidth, maxWidth), so the bound passed to constrain is not
        // below minWidth.
        int layoutWidth = unit.MathUtils.constrain(w, minWidth, Math.max(minWidth, unit.Constraints.maxWidth(value)));
        int h = placeable.height;
        PlaceLambda placement = new PlaceLambda(1, placeable);
        return measureScope.layout(layoutWidth, h, collections.Maps.EMPTY, placement);
    }
}
