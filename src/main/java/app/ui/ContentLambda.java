/*
 * Captures the arguments of ComponentsKt2.ToggleItem, including its text, selected state, click
 * callback, colour and enabled flag. When invoked with a Composer, it replays that call. The
 * variant switch has two identical branches, so the variant value does not change what is drawn.
 */
package app.ui;

import base.Unit;
import functions.Function0;
import functions.Function2;
import graphics.Color;
import runtime.Composer;
import runtime.StateKt;
import ui.Modifier;

public final class ContentLambda implements Function2 {
    public final int variant;
    public final String text;
    public final boolean selected;
    public final Function0 onClick;
    public final Modifier modifier;
    public final String label;
    public final Color color;
    public final boolean enabled;
    public final String contentDescription;
    public final int changed;
    public final int defaults;

    public ContentLambda(String text, boolean selected, Function0 onClick, Modifier modifier, String label, Color color,
            boolean enabled, String contentDescription, int changed, int defaults, int variant) {
        this.variant = variant;
        this.text = text;
        this.selected = selected;
        this.onClick = onClick;
        this.modifier = modifier;
        this.label = label;
        this.color = color;
        this.enabled = enabled;
        this.contentDescription = contentDescription;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Case 0 and default make the same ToggleItem call, so variant only records which caller
        // built this object.
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) composerArg;
                // changedArg is ignored; the stored changed value gets bit 0 set and goes through
                // updateChangedFlags, and defaults is passed as stored.
                ComponentsKt2.ToggleItem(this.text, this.selected, this.onClick, this.modifier, this.label, this.color, this.enabled, this.contentDescription, composer, StateKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                ComponentsKt2.ToggleItem(this.text, this.selected, this.onClick, this.modifier, this.label, this.color, this.enabled, this.contentDescription, composer, StateKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
            }
        }
    }
}
