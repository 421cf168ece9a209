/*
 * One V.c_2 constant binding ThemedSlots.contentSlot with a fixed key.
 */
package app.ui;

public abstract class SpecHolder {
    public static final V.c_2 DEFAULT_SPEC = new V.c_2(-2135217725, ThemedSlots.contentSlot, false);
}
