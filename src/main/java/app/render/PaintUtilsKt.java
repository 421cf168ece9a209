/*
 * Stateless helpers used while painting. drawChildren walks a group's children in order and hands
 * each one the same canvas, brush and style arguments. setPaintAlpha maps a 0-to-1 fraction onto
 * the paint's 0-255 alpha.
 */
package app.render;

import G0.B_2;
import G0.U_2;
import G0.p_2;
import G0.s_2;
import G0.y_2;

import android.text.TextPaint;

import g0.s0_2;
import g0.t_2;
import g0.v_2;

public abstract class PaintUtilsKt {
    public static final BoolValue disabledState = new BoolValue(false);

    public static final boolean checkLayout(U_2 layoutNode) {
        B_2 box = layoutNode.c;
        if (box != null) {
            y_2 bounds = box.b;
        }
        return true;
    }

    public static final void drawChildren(final p_2 group, final v_2 canvas, final t_2 brush, final float f2, final s0_2 shadow, final R0.y_2 textDecoration, final i0.g_2 drawStyle, final int i) {
        // Children are visited in the iteration order of group.h, and each is drawn before
        // canvas.r receives that child's b() value.
        for (final Object item : group.h) {
            final s_2 child = (s_2) item;
            child.a_2.g(canvas, brush, f2, shadow, textDecoration, drawStyle, i);
            canvas.r(0.0f, child.a_2.b());
        }
    }

    public static final void setPaintAlpha(final TextPaint textPaint, float alpha) {
        // NaN leaves the paint's current alpha untouched instead of going through the clamp and
        // Math.round.
        if (Float.isNaN(alpha)) {
            return;
        }
        // Clamped to 0..1 and then scaled: 0.5 gives round(127.5) = 128, 1.4 gives 255, and -0.3
        // gives 0.
        alpha = Math.min(Math.max(alpha, 0.0f), 1.0f);
        textPaint.setAlpha(Math.round(255 * alpha));
    }
}
