/*
 * Stores the arguments of a ListItemWithLabels call and replays that call with the composer passed
 * to invoke. The forwarded flags are derived from the stored flags rather than from the incoming
 * integer. Unit is returned.
 */
package app.ui;

public final class ContentLambda2 implements functions.BinaryAction {

    public final ui.Modifier modifier;
    public final String tag;
    public final String label;
    public final float weight;
    public final functions.BinaryAction content;
    public final int flags;
    public final int changedFlags;

    public ContentLambda2(ui.Modifier b, String c, String d, float f, functions.BinaryAction g, int h, int i) {
        this.modifier = b;
        this.tag = c;
        this.label = d;
        this.weight = f;
        this.content = g;
        this.flags = h;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object variant, Object fileName) {
        Object it = variant;
        runtime.Composer composerFactory = (runtime.Composer) it;
        switch (0) {
            default:
                int appendIndex = ((Integer) fileName).intValue();
                // Bit 0 of the stored flags is forced on before updating, so a stored 2 is sent as
                // updateChangedFlags(3), and the incoming integer is discarded.
                appendIndex = runtime.StateKt.updateChangedFlags(this.flags | 1);
                ComponentsKt2.ListItemWithLabels(this.modifier, this.tag, this.label, this.weight, this.content, composerFactory, appendIndex, this.changedFlags);
                return base.Unit.INSTANCE;

        }
    }
}
