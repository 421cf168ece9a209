package app.ui

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class SnackbarShowJob (
    private val actionLabel: String?,
    private val owner: SnackbarToastSink,
    private val text: String,
    private val onAction: (() -> Unit)?,
){
    /** Starts the job in scope, so it ends when that scope is cancelled. */
    fun launchIn (scope: CoroutineScope) = scope.launch { run() }

    suspend fun run ()
    {
        // Without an action label, a short snackbar with no action is shown, and onAction is never called.
        if (actionLabel == null) {
            owner.hostState.showSnackbar(
                message = text,
                actionLabel = null,
                withDismissAction = false,
                duration = SnackbarDuration.Short,
            )
            return
        }
        // An action snackbar stays up for at most five seconds
        val result = withTimeoutOrNull(5_000L) {
            SnackbarDispatchJob(owner, text, actionLabel).run()
        }
        // A timeout gives null, so onAction runs only if the action was taken within five seconds.
        if (result == SnackbarResult.ActionPerformed) {
            onAction?.invoke()
        }
    }
}
