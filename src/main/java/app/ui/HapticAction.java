/*
 * Click handler that gives haptic feedback on a View and then always runs the wrapped action.
 * Variant picks the feedback. 0 and 4 use CONTEXT_CLICK, and 2 and 5 use LONG_PRESS, each gated by
 * ComponentsKt2.isHapticEnabled. 1 delegates to ComponentsKt2.performHaptic. 3, 6 and every other
 * value read hapticsEnabled from the current theme settings and use CLOCK_TICK.
 */
package app.ui;

import android.view.HapticFeedbackConstants;
import android.view.View;
import base.Failure;
import base.Unit;
import functions.Function0;
import results.ResultKt;

public final class HapticAction implements Function0 {
    public final int variant;
    public final View view;
    public final Function0 action;

    public HapticAction(View view, Function0 action, int variant) {
        this.variant = variant;
        this.view = view;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        // In every branch the feedback comes before action.invoke(), so the buzz is not delayed by
        // slow work in the action.
        switch (this.variant) {
            case 0: {
                if (ComponentsKt2.isHapticEnabled()) {
                    this.view.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
                }
                // Runs whether or not haptics were enabled, so turning off feedback never blocks
                // the click itself.
                this.action.invoke();
                return Unit.INSTANCE;
            }
            case 1: {
                // Whether this path checks a setting is decided inside performHaptic, not here.
                ComponentsKt2.performHaptic(this.view);
                this.action.invoke();
                return Unit.INSTANCE;
            }
            case 2: {
                if (ComponentsKt2.isHapticEnabled()) {
                    this.view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                }
                this.action.invoke();
                return Unit.INSTANCE;
            }
            case 3: {
                // Haptics stay on when the setting cannot be read.
                Object enabled;
                // Any Throwable from reading the theme or its settings is caught and turned into a
                // Failure value instead of propagating out of the click.
                try {
                    enabled = AppTheme.current().settings.hapticsEnabled;
                } catch (Throwable e) {
                    enabled = ResultKt.createFailure(e);
                }
                Boolean fallback = Boolean.TRUE;
                // If enabled is a Failure, fallback TRUE is used; otherwise the read value is cast
                // to Boolean. So a read of false suppresses CLOCK_TICK, while a throwing read
                // still ticks.
                if ((Boolean) (enabled instanceof Failure ? fallback : enabled)) {
                    this.view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                }
                this.action.invoke();
                return Unit.INSTANCE;
            }
            case 4: {
                if (ComponentsKt2.isHapticEnabled()) {
                    this.view.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
                }
                this.action.invoke();
                return Unit.INSTANCE;
            }
            case 5: {
                if (ComponentsKt2.isHapticEnabled()) {
                    this.view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                }
                this.action.invoke();
                return Unit.INSTANCE;
            }
            case 6: {
                // Same read-with-fallback and CLOCK_TICK as variant 3.
                Object enabled;
                try {
                    enabled = AppTheme.current().settings.hapticsEnabled;
                } catch (Throwable e) {
                    enabled = ResultKt.createFailure(e);
                }
                Boolean fallback = Boolean.TRUE;
                if ((Boolean) (enabled instanceof Failure ? fallback : enabled)) {
                    this.view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                }
                this.action.invoke();
                return Unit.INSTANCE;
            }
            default: {
                // Every variant value above 6, and any negative one, lands here and behaves like
                // variants 3 and 6.
                Object enabled;
                try {
                    enabled = AppTheme.current().settings.hapticsEnabled;
                } catch (Throwable e) {
                    enabled = ResultKt.createFailure(e);
                }
                Boolean fallback = Boolean.TRUE;
                if ((Boolean) (enabled instanceof Failure ? fallback : enabled)) {
                    this.view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                }
                this.action.invoke();
                return Unit.INSTANCE;
            }
        }
    }
}
