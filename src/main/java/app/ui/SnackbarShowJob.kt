package app.ui

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class SnackbarShowJob (
    private val tag: String?,
    private val owner: JobLauncher,
    private val text: String,
    private val onAction: (() -> Unit)?,
){
    /** Starts the job in scope, so it ends when that scope is cancelled. */
    fun launchIn (scope: CoroutineScope) = scope.launch { run() }

    suspend fun run ()
    {
        // Without a tag, a short snackbar with no action is shown, and onAction is never called.
        if (tag == null) {
            owner.jobHolder.showSnackbar(
                message = text,
                actionLabel = null,
                withDismissAction = false,
                duration = SnackbarDuration.Short,
            )
            return
        }
        // An action snackbar stays up for at most five seconds
        val result = withTimeoutOrNull(5_000L) {
            SnackbarDispatchJob(owner, text, tag).run()
        }
        // A timeout gives null, so onAction runs only if the action was taken within five seconds.
        if (result == SnackbarResult.ActionPerformed) {
            onAction?.invoke()
        }
    }
}
