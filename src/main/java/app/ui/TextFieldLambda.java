/*
 * Captures a painter, description, modifier, tint and size, and replays
 * ComponentsKt2.showIndicator with them when invoked with a Composer.
 */
package app.ui;

import base.Unit;
import functions.Function2;
import painter.Painter;
import runtime.Composer;
import runtime.StateKt;
import ui.Modifier;

public final class TextFieldLambda implements Function2 {
    public final Painter painter;
    public final String contentDescription;
    public final Modifier modifier;
    public final long tint;
    public final float size;
    public final int changed;
    public final int defaults;

    public TextFieldLambda(Painter painter, String contentDescription, Modifier modifier, long tint, float size, int changed, int defaults) {
        this.painter = painter;
        this.contentDescription = contentDescription;
        this.modifier = modifier;
        this.tint = tint;
        this.size = size;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // changedArg is ignored; the stored changed value gets bit 0 set and goes through
        // updateChangedFlags, and defaults is passed unchanged.
        ComponentsKt2.showIndicator(this.painter, this.contentDescription, this.modifier, this.tint, this.size, composer, StateKt.updateChangedFlags(this.changed | 1), this.defaults);
        return Unit.INSTANCE;
    }
}
