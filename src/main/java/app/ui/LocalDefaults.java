/*
 * Static holder of one Lazy, defaultProvider, built from a DefaultValueFactory.
 */
package app.ui;

import base.Lazy;
import delegates.LazyKt;

public abstract class LocalDefaults {
    public static final Lazy defaultProvider;

    static {
        // Created once, when the class is first initialised, and shared by every reader.
        defaultProvider = LazyKt.lazy(new DefaultValueFactory(7));
    }
}
