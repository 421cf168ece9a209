/*
 * Draw callback that casts its argument to i0.f_2 and makes one i0.f_2.x call with a color derived
 * from circleColor and the factor 0.22.
 */
package app.ui;

public final class CircleDrawLambda implements c2.c_2 {
    public final long circleColor;

    public CircleDrawLambda(long circleColor) {
        this.circleColor = circleColor;
    }

    @Override
    public final Object invoke(Object arg) {
        i0.f_2 drawScope = (i0.f_2) arg;
        long alpha = g0.B_2.b(0.22f, this.circleColor);
        // For example, a value of 48 puts 24 into both slots of S0.z_2.c.
        float height = f0.k_2.b(drawScope.g()) / 2.0f;
        i0.f_2.x(drawScope, alpha, 0L, 0L, S0.z_2.c(height, height), null, 246);
        return P1.G.a;
    }
}
