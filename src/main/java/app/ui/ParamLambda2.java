/*
 * Replays one of four composable calls from two stored objects, a changed mask and a caller-chosen
 * kind. Kind 0 calls boxed, kind 1 calls AppSnackbarHost, kind 2 calls showSectionTitle, and any
 * other kind calls ProvideDsTheme. Each branch sends the stored mask with bit 0 set, run through
 * updateChangedFlags, and returns Unit. The casts in invoke depend on the constructor and kind
 * matching.
 */
package app.ui;

public final class ParamLambda2 implements functions.BinaryAction {

    public final int kind;

    public final Object first;
    public final Object second;
    public final int changedBits;

    /**
     * Puts the Shape, Item or String in first and the Modifier in second, the layout kinds 0 to 2
     * expect.
     */
    public ParamLambda2(Object first, ui.Modifier c, int i, int i1) {
        this.kind = i1;
        this.first = first;
        this.second = c;
        this.changedBits = i;
    }

    /**
     * Here the slots are swapped: the plain object goes into second and the callback into first.
     * This is the layout the default branch reads, as FallbackChain from second and BinaryAction
     * from first.
     */
    public ParamLambda2(Object first, functions.BinaryAction c, int i, int i1) {
        this.kind = i1;
        this.second = first;
        this.first = c;
        this.changedBits = i;
    }

    @Override
    public final Object invoke(Object variant, Object fileName) {
        // The kind comes from the caller, so the same constructor can drive several branches.
        int i3 = this.kind;
        Object it = variant;
        runtime.Composer composerFactory = (runtime.Composer) it;
        switch (i3) {
            case 0: {
                int appendIndex = ((Integer) fileName).intValue();
                ui.Modifier modifier = (ui.Modifier) this.second;
                int i = this.changedBits;
                // A stored mask of 8 is sent as updateChangedFlags(9); the incoming integer is not
                // forwarded.
                int updatedBitmask = runtime.StateKt.updateChangedFlags(i | 1);
                shapes.Shape s = (shapes.Shape) this.first;
                ShapedContent.boxed(modifier, s, composerFactory, updatedBitmask);
                return base.Unit.INSTANCE;
            }
            case 1: {
                Object it4 = fileName;
                int fileName4 = ((Integer) it4).intValue();
                int i4 = runtime.StateKt.updateChangedFlags(this.changedBits | 1);
                items.Item id = (items.Item) this.first;
                ui.Modifier m = (ui.Modifier) this.second;
                
                ComponentsKt2.AppSnackbarHost(id, m, composerFactory, i4);
                return base.Unit.INSTANCE;
            }
            case 2: {
                int changed = ((Integer) fileName).intValue();
                int changed1 = runtime.StateKt.updateChangedFlags(this.changedBits | 1);
                    
                String t = (String) this.first;
                ui.Modifier m = (ui.Modifier) this.second;
                ComponentsKt2.showSectionTitle(t, m, composerFactory, changed1);
                return base.Unit.INSTANCE;
            }
            default: {
                int i1 = ((Integer) fileName).intValue();
                int i2 = runtime.StateKt.updateChangedFlags(this.changedBits | 1);
                    

                ComponentsKt2.ProvideDsTheme((resolve.FallbackChain) this.second, (functions.BinaryAction) this.first, composerFactory, i2);
                return base.Unit.INSTANCE;
            }


        }
    }
}
