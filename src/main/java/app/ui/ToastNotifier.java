package app.ui;

import android.content.Context;
import android.widget.Toast;

public final class ToastNotifier implements ToastSink {

    public static final ToastNotifier instance = new ToastNotifier();



    @Override

    public final void show(String title, String message, kotlin.jvm.functions.Function0<kotlin.Unit> onDone) {
        try {
            Context ctx = ComponentsKt2.appContext;
            if (ctx != null) {
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(ctx, title, 0).show();
            }
        } catch (Throwable t) {
            // Failures are reported, not thrown. When there is no app context, nothing is shown.
            kotlin.ResultKt.createFailure(t);
        }

    }
}
