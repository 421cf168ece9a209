/*
 * Stores the arguments of a ShapedContent.shaped call, including an enabled flag, a shape, a body,
 * a modifier and an alpha. It replays that call with the composer passed to invoke and returns
 * Unit. The forwarded changed flags come from the stored changedBits with bit 0 set, run through
 * updateChangedFlags, and the incoming integer is discarded.
 */
package app.ui;

public final class SlotLambda implements functions.BinaryAction {

    public final boolean enabled;
    public final shapes.Shape shape;
    public final functions.BinaryAction body;
    public final ui.Modifier modifier;
    public final float alpha;
    public final int changedBits;

    public SlotLambda(boolean b, shapes.Shape c, functions.BinaryAction d, ui.Modifier e, float f, int g) {
        this.enabled = b;
        this.shape = c;
        this.body = d;
        this.modifier = e;
        this.alpha = f;
        this.changedBits = g;
    }

    @Override
    public final Object invoke(Object variant, Object fileName) {
        Object it = variant;
        runtime.Composer composerFactory = (runtime.Composer) it;
        switch (0) {
            default:
                int appendIndex = ((Integer) fileName).intValue();
                // A stored 2 is sent as updateChangedFlags(3).
                appendIndex = runtime.StateKt.updateChangedFlags(this.changedBits | 1);
                shapes.Shape s = this.shape;
                ui.Modifier m = this.modifier;
                float a = this.alpha;
                ShapedContent.shaped(this.enabled, s, this.body, m, a, composerFactory, appendIndex);
                return base.Unit.INSTANCE;

        }
    }
}
