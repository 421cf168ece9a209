/*
 * Holds a fixed set of arguments and, when invoked with a Composer, calls one of two ComponentsKt2
 * composables with them. The variant field, set at construction, picks the target: 0 and 1 call
 * SelectableItem, and any other value calls ScreenScaffold. Generic fields such as extra, trailing
 * and secondary carry different types depending on which constructor filled them, and invoke casts
 * them back.
 */
package app.ui;

import base.Function;
import base.Unit;
import functions.Function0;
import functions.Function2;
import functions.Function3;
import internal.ComposableLambda;
import runtime.Composer;
import runtime.StateKt;
import ui.Modifier;

public final class ActionLambda2 implements Function2 {
    /**
     * Chooses the branch in invoke; the first constructor always stores 2, the second stores
     * whatever the caller passes.
     */
    public final int variant;
    public final String title;
    public final Object extra;
    public final Function0 onClick;
    public final String text;
    public final Function3 content;
    public final Object trailing;
    public final boolean enabled;
    public final Function secondary;
    public final int changed;
    public final int defaults;

    /**
     * Fills the fields for the ScreenScaffold branch: modifier goes into extra, trailing keeps a
     * Function2, and icon goes into secondary.
     */
    public ActionLambda2(String title, Modifier modifier, Function0 onClick, String text, Function3 content, Function2 trailing,
            boolean enabled, ComposableLambda icon, int changed, int defaults) {
        this.variant = 2;
        this.title = title;
        this.extra = modifier;
        this.onClick = onClick;
        this.text = text;
        this.content = content;
        this.trailing = trailing;
        this.enabled = enabled;
        this.secondary = icon;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Fills the fields for the SelectableItem branch, with label in extra and value in trailing;
     * variant must be 0 or 1 here, because the default branch casts extra to Modifier and a String
     * there would fail that cast.
     */
    public ActionLambda2(String title, Function0 onClick, String text, Function0 onSecondaryClick, String label, String value,
            boolean enabled, Function3 content, int changed, int defaults, int variant) {
        this.variant = variant;
        this.title = title;
        this.onClick = onClick;
        this.text = text;
        this.secondary = onSecondaryClick;
        this.extra = label;
        this.trailing = value;
        this.enabled = enabled;
        this.content = content;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) composerArg;
                // changedArg is ignored; the stored changed value with bit 0 set goes through
                // StateKt.updateChangedFlags before it is passed on.
                ComponentsKt2.SelectableItem(this.title, this.onClick, this.text, (Function0) this.secondary, (String) this.extra, (String) this.trailing, this.enabled, this.content, composer, StateKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) composerArg;
                ComponentsKt2.SelectableItem(this.title, this.onClick, this.text, (Function0) this.secondary, (String) this.extra, (String) this.trailing, this.enabled, this.content, composer, StateKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                // Casts extra, trailing and secondary back to the types that the first constructor
                // stored.
                ComponentsKt2.ScreenScaffold(this.title, (Modifier) this.extra, this.onClick, this.text, this.content, (Function2) this.trailing, this.enabled, (ComposableLambda) this.secondary, composer, StateKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
            }
        }
    }
}
