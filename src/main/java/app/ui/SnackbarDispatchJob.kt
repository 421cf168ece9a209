package app.ui

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarResult

class SnackbarDispatchJob (
    private val owner: JobLauncher,
    private val message: String,
    private val details: String,
) {
    /**
     * With Indefinite duration, the snackbar stays until the action is taken, it is dismissed or
     * the caller cancels. The details text becomes the action label.
     */
    suspend fun run (): SnackbarResult
    {
        return owner.jobHolder.showSnackbar(
            message = message,
            actionLabel = details,
            withDismissAction = false,
            duration = SnackbarDuration.Indefinite,
        )
    }
}
