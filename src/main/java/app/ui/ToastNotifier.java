/*
 * Shows a message as a short Android toast through the shared application context held by
 * ComponentsKt2, and does nothing while that context is null.
 */
package app.ui;

import android.content.Context;
import android.widget.Toast;

public final class ToastNotifier implements ToastSink {

    public static final ToastNotifier instance = new ToastNotifier();



    @Override

    public final void show(String message, String actionLabel, kotlin.jvm.functions.Function0<kotlin.Unit> onAction) {
        try {
            Context ctx = ComponentsKt2.appContext;
            if (ctx != null) {
                Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
            }
        } catch (Throwable t) {
            // Anything thrown while building or showing the toast is caught and wrapped in a
            // failure value that is then dropped, so it does not reach the caller.
            kotlin.ResultKt.createFailure(t);
        }

    }
}
