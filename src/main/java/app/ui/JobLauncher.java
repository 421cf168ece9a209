package app.ui;

public final class JobLauncher implements ToastSink {
    public final K.E1_2 jobHolder;
    public final s2.c_2 scope;

    public JobLauncher(K.E1_2 jobHolder, s2.c_2 scope) {
        this.jobHolder = jobHolder;
        this.scope = scope;
    }

    @Override
    public final void launch(String toastName, String invalidate, c2.a createHeightAnimation) {
        // Any value the holder currently has is acted on before the new job is built. A null value
        // is skipped.
        K.B1 b1 = (K.B1) this.jobHolder.b.getValue();
        if (b1 != null) {
            b1.a();
        }
        final SnackbarShowJob snackbarShowJob = new SnackbarShowJob(invalidate, this, toastName, createHeightAnimation, null);
        // The job starts in the given scope, so it ends when that scope is cancelled.
        n2.y_2.t(this.scope, null, null, snackbarShowJob, 3);
    }
}
