/*
 * Replays a Switch call with the stored enabled flag, modifier and selected flag, using the
 * composer passed to invoke. The incoming integer is replaced by the stored changedBits with bit 0
 * set, run through updateChangedFlags.
 */
package app.ui;

public final class FlagLambda implements functions.BinaryAction {

    public final boolean enabled;
    public final ui.Modifier modifier;
    public final boolean selected;
    public final int changedBits;

    public FlagLambda(boolean b, ui.Modifier c, boolean d, int e) {
        this.enabled = b;
        this.modifier = c;
        this.selected = d;
        this.changedBits = e;
    }

    @Override
    public final Object invoke(Object variant, Object fileName) {
        Object it = variant;
        runtime.Composer composerFactory = (runtime.Composer) it;
        switch (0) {
            default:
                int appendIndex = ((Integer) fileName).intValue();
                // A stored 0 is sent as updateChangedFlags(1).
                appendIndex = runtime.StateKt.updateChangedFlags(this.changedBits | 1);
                ui.Modifier m = this.modifier;
                boolean s = this.selected;
                ComponentsKt2.Switch(this.enabled, m, s, composerFactory, appendIndex);
                return base.Unit.INSTANCE;

        }
    }
}
