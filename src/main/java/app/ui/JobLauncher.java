package app.ui;

import androidx.compose.material3.SnackbarData;
import androidx.compose.material3.SnackbarHostState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class JobLauncher implements ToastSink {
    public final SnackbarHostState jobHolder;
    public final CoroutineScope scope;

    public JobLauncher(SnackbarHostState jobHolder, CoroutineScope scope) {
        this.jobHolder = jobHolder;
        this.scope = scope;
    }

    @Override
    public final void show(String toastName, String invalidate, Function0<Unit> createHeightAnimation) {
        // A snackbar still showing is dismissed before the new job is built. A null value is
        // skipped.
        SnackbarData b1 = this.jobHolder.getCurrentSnackbarData();
        if (b1 != null) {
            b1.dismiss();
        }
        final SnackbarShowJob snackbarShowJob = new SnackbarShowJob(invalidate, this, toastName, createHeightAnimation);
        // The job starts in the given scope, so it ends when that scope is cancelled.
        snackbarShowJob.launchIn(this.scope);
    }
}
