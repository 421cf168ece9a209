/*
 * Immutable holder for one enabled flag.
 */
package app.telemetry;

public final class FlagHolder {
    public final boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
