/*
 * Two fixed weight values, 1 and 2, set at class load.
 */
package app.ui;

public abstract class DimensionConstants {
    public static final float WEIGHT_LOW;
    public static final float WEIGHT_HIGH;

    static {
        WEIGHT_LOW = 1;
        WEIGHT_HIGH = 2;
    }
}
