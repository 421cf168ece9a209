/*
 * Captures every argument of ComponentsKt2.ActionRow, including its click callback, title,
 * selected state, tint, subtitle, trailing content and icon. When invoked with a Composer, it
 * replays that call with them.
 */
package app.ui;

import base.Unit;
import functions.Function0;
import functions.Function2;
import painter.Painter;
import runtime.Composer;
import runtime.StateKt;
import ui.Modifier;

public final class TextLambda implements Function2 {
    public final Function0 onClick;
    public final String title;
    public final Modifier modifier;
    public final boolean selected;
    public final long tint;
    public final boolean enabled;
    public final String subtitle;
    public final Function2 trailing;
    public final Painter icon;
    public final int changed;
    public final int defaults;

    public TextLambda(Function0 onClick, String title, Modifier modifier, boolean selected, long tint, boolean enabled, String subtitle,
            Function2 trailing, Painter icon, int changed, int defaults) {
        this.onClick = onClick;
        this.title = title;
        this.modifier = modifier;
        this.selected = selected;
        this.tint = tint;
        this.enabled = enabled;
        this.subtitle = subtitle;
        this.trailing = trailing;
        this.icon = icon;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // changedArg is ignored. The stored changed value gets bit 0 set and goes through
        // updateChangedFlags, while defaults is forwarded unchanged, so omitted parameters keep
        // their defaults.
        ComponentsKt2.ActionRow(this.onClick, this.title, this.modifier, this.selected, this.tint, this.enabled, this.subtitle, this.trailing, this.icon, composer, StateKt.updateChangedFlags(this.changed | 1), this.defaults);
        return Unit.INSTANCE;
    }
}
