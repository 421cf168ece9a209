/*
 * Stores every argument of ComponentsKt2.AppButton and replays them when invoked with a Composer.
 * Both branches of the variant switch make the same call, so variant has no effect on the result.
 * The changedArg passed to invoke is ignored in favour of the stored changed flags.
 */
package app.ui;

import base.Unit;
import functions.Function0;
import functions.Function2;
import painter.Painter;
import runtime.Composer;
import runtime.StateKt;
import ui.Modifier;

public final class ButtonLambda implements Function2 {
    public final int variant;
    public final String text;
    public final Function0 onClick;
    public final Modifier modifier;
    public final ButtonColorType colorType;
    public final String subtitle;
    public final boolean outlined;
    public final String contentDescription;
    public final Painter icon;
    public final int changed;
    public final int defaults;

    public ButtonLambda(String text, Function0 onClick, Modifier modifier, ButtonColorType colorType, String subtitle, boolean outlined,
            String contentDescription, Painter icon, int changed, int defaults, int variant) {
        this.variant = variant;
        this.text = text;
        this.onClick = onClick;
        this.modifier = modifier;
        this.colorType = colorType;
        this.subtitle = subtitle;
        this.outlined = outlined;
        this.contentDescription = contentDescription;
        this.icon = icon;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Case 0 and default are identical, so any variant value gives the same AppButton call.
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) composerArg;
                // Sets bit 0 of the stored changed value and passes it through
                // StateKt.updateChangedFlags; defaults is passed on unchanged.
                ComponentsKt2.AppButton(this.text, this.onClick, this.modifier, this.colorType, this.subtitle, this.outlined, this.contentDescription, this.icon, composer, StateKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                ComponentsKt2.AppButton(this.text, this.onClick, this.modifier, this.colorType, this.subtitle, this.outlined, this.contentDescription, this.icon, composer, StateKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
            }
        }
    }
}
