/*
 * Holds one static raw HashSet, which itself does no synchronization.
 */
package app.ui;

import java.util.HashSet;

public abstract class SharedRegistry {
    public static final HashSet registry = new HashSet<>();
}
