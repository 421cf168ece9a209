/*
 * Supplies one shared instance: provide returns the same static INSTANCE on every call.
 */
package app.ui;

public final class SharedInstanceHolder implements layout.ValueProvider {

    public static final SharedInstanceHolder INSTANCE = new SharedInstanceHolder();

    @Override
    public final Object provide() {
        return INSTANCE;
    }
}
