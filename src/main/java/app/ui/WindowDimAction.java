/*
 * Sets a window's dim amount when invoked. A null window makes the call do nothing.
 */
package app.ui;

import android.view.Window;

public final class WindowDimAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final Window window;
    public final float dimAmount;

    public WindowDimAction(Window window, float dimAmount) {
        this.window = window;
        this.dimAmount = dimAmount;
    }

    @Override
    public final kotlin.Unit invoke() {
        Window window = this.window;
        if (window != null) {
            // dimAmount is passed as is. Android treats 0 as no dimming and 1 as fully dark.
            window.setDimAmount(this.dimAmount);
        }
        return kotlin.Unit.INSTANCE;
    }
}
