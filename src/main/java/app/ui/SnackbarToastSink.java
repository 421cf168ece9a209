/*
 * Shows messages as snackbars on the given host state, and launches each show job in the given
 * coroutine scope.
 */
package app.ui;

import androidx.compose.material3.SnackbarData;
import androidx.compose.material3.SnackbarHostState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class SnackbarToastSink implements ToastSink {
    public final SnackbarHostState hostState;
    public final CoroutineScope scope;

    public SnackbarToastSink(SnackbarHostState hostState, CoroutineScope scope) {
        this.hostState = hostState;
        this.scope = scope;
    }

    @Override
    public final void show(String message, String actionLabel, Function0<Unit> onAction) {
        // A snackbar still showing is dismissed before the new job is built. A null value is
        // skipped.
        SnackbarData current = this.hostState.getCurrentSnackbarData();
        if (current != null) {
            current.dismiss();
        }
        // The job carries the action label, this sink, the message and the action callback. The
        // actual showing is left to the job running in scope.
        final SnackbarShowJob snackbarShowJob = new SnackbarShowJob(actionLabel, this, message, onAction);
        snackbarShowJob.launchIn(this.scope);
    }
}
