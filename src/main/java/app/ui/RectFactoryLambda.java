/*
 * Produces a new TextStyleSet on each invocation from three stored font descriptors and the stored
 * float, so each caller receives its own instance.
 */
package app.ui;

public final class RectFactoryLambda implements functions.Action {

    public final float radius;
    public final fonts.FontDescriptor first;
    public final fonts.FontDescriptor second;
    public final fonts.FontDescriptor third;

    public RectFactoryLambda(fonts.FontDescriptor a, fonts.FontDescriptor b, fonts.FontDescriptor c, fonts.FontDescriptor d, float f) {
        this.first = a;
        this.second = b;
        this.third = c;
        this.radius = f;
    }

    @Override
    public final Object invoke() {
        TextStyleSet s = new TextStyleSet(this.first, this.second, this.third, this.radius);
        return s;
    }
}
