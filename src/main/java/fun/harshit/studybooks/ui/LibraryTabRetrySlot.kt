/*
 * Shows a warning banner as one lazy list item, saying that sample books are shown because the
 * catalogue did not answer. The Try again action calls onRetry. The margin sets only the
 * horizontal padding.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import app.ui.Dimensions
import app.ui.NoticeBanner
import app.ui.NoticeTone

private class LibraryTabRetrySlot(
    private val margin: Dp,
    private val onRetry: () -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        NoticeBanner(
            "Showing sample books: the server catalogue did not answer.",
            Modifier.padding(horizontal = margin, vertical = Dimensions.spacingNone),
            NoticeTone.Warning,
            actionLabel = "Try again",
            onAction = onRetry,
        )
    }
}
