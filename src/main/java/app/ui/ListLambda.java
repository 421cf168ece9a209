/*
 * Captures a list, the selected index, a selection callback, a modifier and an enabled flag, and
 * replays ComponentsKt2.ItemList with them when invoked with a Composer.
 */
package app.ui;

import java.util.List;
import base.Unit;
import functions.Function1;
import functions.Function2;
import runtime.Composer;
import runtime.StateKt;
import ui.Modifier;

public final class ListLambda implements Function2 {
    public final List items;
    public final int selectedIndex;
    public final Function1 onSelect;
    public final Modifier modifier;
    public final boolean enabled;
    public final int changed;

    public ListLambda(List items, int selectedIndex, Function1 onSelect, Modifier modifier, boolean enabled, int changed) {
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.onSelect = onSelect;
        this.modifier = modifier;
        this.enabled = enabled;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // changedArg is ignored; the stored changed value gets bit 0 set and goes through
        // updateChangedFlags before ItemList runs.
        ComponentsKt2.ItemList(this.items, this.selectedIndex, this.onSelect, this.modifier, this.enabled, composer, StateKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
