package app.ui;

import android.view.Window;

public final class WindowDimAction implements c2.a {
    public final Window window;
    public final float dimAmount;

    public WindowDimAction(Window window, float dimAmount) {
        this.window = window;
        this.dimAmount = dimAmount;
    }

    @Override
    public final Object invoke() {
        Window window = this.window;
        // A null window is allowed; the action then changes nothing and still returns unit.
        if (window != null) {
            window.setDimAmount(this.dimAmount);
        }
        return P1.G.a;
    }
}
