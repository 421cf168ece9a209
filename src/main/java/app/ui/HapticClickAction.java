/*
 * Click handler for one entry of a selectable set: it gives haptic feedback only when the entry is
 * not already selected, then reports the entry's index to onSelect. Both variants behave the same.
 */
package app.ui;

import android.view.View;
import base.Unit;
import functions.Function0;
import functions.Function1;

public final class HapticClickAction implements Function0 {
    public final int variant;
    public final boolean selected;
    public final View view;
    public final Function1 onSelect;
    public final int index;

    public HapticClickAction(boolean selected, View view, Function1 onSelect, int index, int variant) {
        this.variant = variant;
        this.selected = selected;
        this.view = view;
        this.onSelect = onSelect;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                // Re-tapping the selected entry gives no feedback, but onSelect is still called
                // with the same index.
                if (!this.selected) {
                    ComponentsKt2.performHaptic(this.view);
                }
                // Boxes the int index into an Integer, because onSelect is a Function1 that takes
                // an Object.
                Integer value = this.index;
                this.onSelect.invoke(value);
                return Unit.INSTANCE;
            }
            // Identical to case 0, so variant does not change behaviour.
            default: {
                if (!this.selected) {
                    ComponentsKt2.performHaptic(this.view);
                }
                Integer value = this.index;
                this.onSelect.invoke(value);
                return Unit.INSTANCE;
            }
        }
    }
}
