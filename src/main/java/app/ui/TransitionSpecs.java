/*
 * Two V.c_2 constants, each binding a slot from ComposableSlots with a fixed key and false.
 */
package app.ui;

public abstract class TransitionSpecs {
    public static final V.c_2 ENTER_SPEC = new V.c_2(2136982835, ComposableSlots.slotTwo, false);
    public static final V.c_2 EXIT_SPEC = new V.c_2(-1555884467, ComposableSlots.slotThree, false);
}
