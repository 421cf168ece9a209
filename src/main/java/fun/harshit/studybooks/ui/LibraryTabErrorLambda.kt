/*
 * Draws the library list's error item when the shelves fail to load. It passes the stored error
 * text, the horizontal margin and the retry callback straight to ErrorState under a fixed title.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import app.ui.ErrorState
import app.ui.spacingMedium

private class LibraryTabErrorLambda(
    private val shelfError: String?,
    private val margin: Dp,
    private val onRetry: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        ErrorState(
            message = shelfError,
            modifier = Modifier.padding(horizontal = margin, vertical = spacingMedium),
            onRetry = onRetry,
            title = "The shelves did not load",
        )
    }
}
