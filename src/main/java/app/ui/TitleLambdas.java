/*
 * Holds one shared slot that wraps ComposableSlots.slotOne, which draws the element styled with
 * the separator colour and the secondary shape.
 */
package app.ui;

public abstract class TitleLambdas {
    public static final V.c_2 dragHandle = new V.c_2(343184742, ComposableSlots.slotOne, false);
}
