package app.ui

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarResult

class SnackbarDispatchJob (
    private val owner: SnackbarToastSink,
    private val message: String,
    private val actionLabel: String,
) {
    /**
     * With Indefinite duration, the snackbar stays until the action is taken, it is dismissed or
     * the caller cancels. The actionLabel text labels the action.
     */
    suspend fun run (): SnackbarResult
    {
        return owner.hostState.showSnackbar(
            message = message,
            actionLabel = actionLabel,
            withDismissAction = false,
            duration = SnackbarDuration.Indefinite,
        )
    }
}
