/*
 * Keeps four per-corner floats and a radius, and also stores each one converted by A.e_2.a. It
 * also holds a corners value rounded only on top, plus a shape taken from g_2Var when one is
 * given.
 */
package app.ui;

public final class CornerStyle {
    public final float topStart;
    public final float topEnd;
    public final float bottomEnd;
    public final float bottomStart;
    public final float radius;
    public final A.d_2 topStartSize;
    public final A.d_2 topEndSize;
    public final A.d_2 bottomEndSize;
    public final A.d_2 bottomStartSize;
    public final A.d_2 radiusSize;
    public final A.d_2 corners;
    public final A.d_2 shape;

    public CornerStyle(float topStart, float topEnd, float bottomEnd, float bottomStart, float radius, S0.g_2 g_2Var) {
        this.topStart = topStart;
        this.topEnd = topEnd;
        this.bottomEnd = bottomEnd;
        this.bottomStart = bottomStart;
        this.radius = radius;
        this.topStartSize = A.e_2.a(topStart);
        this.topEndSize = A.e_2.a(topEnd);
        this.bottomEndSize = A.e_2.a(bottomEnd);
        this.bottomStartSize = A.e_2.a(bottomStart);
        this.radiusSize = A.e_2.a(radius);
        float zero = 0;
        // Only the top corners are rounded.
        this.corners = new A.d_2(new A.b_2(radius), new A.b_2(radius), new A.b_2(zero), new A.b_2(zero));
        A.d_2 resolvedShape;
        if (g_2Var != null) {
            resolvedShape = A.e_2.a(g_2Var.b);
        } else {
            // When g_2Var is null, all four corners share one A.c_2(50) instance instead of a
            // shape derived from g_2Var.b.
            A.c_2 half = new A.c_2(50);
            resolvedShape = new A.d_2(half, half, half, half);
        }
        this.shape = resolvedShape;
    }
}
