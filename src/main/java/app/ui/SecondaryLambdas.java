/*
 * Holds one shared slot that wraps ComposableSlots.slotZero, which draws the divider line.
 */
package app.ui;

public abstract class SecondaryLambdas {
    public static final V.c_2 divider = new V.c_2(413958174, ComposableSlots.slotZero, false);
}
