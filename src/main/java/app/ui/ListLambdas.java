/*
 * Holds one shared slot that wraps ThemedSlots.headerSlot, whose body draws nothing.
 */
package app.ui;

public abstract class ListLambdas {
    public static final V.c_2 emptyContent = new V.c_2(-669657056, ThemedSlots.headerSlot, false);
}
