/*
 * Captures the arguments of ComponentsKt2.Chip, including a float value, its change callback, a
 * ValueRange and a step count. When invoked with a Composer, it calls Chip again with those same
 * arguments, ignoring changedArg.
 */
package app.ui;

import base.Unit;
import bounds.ValueRange;
import functions.Function0;
import functions.Function1;
import functions.Function2;
import runtime.Composer;
import runtime.StateKt;
import ui.Modifier;

public final class ChipLambda implements Function2 {
    public final String label;
    public final float value;
    public final Function1 onValueChange;
    public final String valueText;
    public final Modifier modifier;
    public final ValueRange range;
    public final int steps;
    public final Function0 onFinished;
    public final boolean enabled;
    public final int changed;

    public ChipLambda(String label, float value, Function1 onValueChange, String valueText, Modifier modifier, ValueRange range,
            int steps, Function0 onFinished, boolean enabled, int changed) {
        this.label = label;
        this.value = value;
        this.onValueChange = onValueChange;
        this.valueText = valueText;
        this.modifier = modifier;
        this.range = range;
        this.steps = steps;
        this.onFinished = onFinished;
        this.enabled = enabled;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // Uses the stored values, so a Chip redrawn this way shows the value captured at
        // construction; changed gets bit 0 set before updateChangedFlags.
        ComponentsKt2.Chip(this.label, this.value, this.onValueChange, this.valueText, this.modifier, this.range, this.steps, this.onFinished, this.enabled, composer, StateKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
