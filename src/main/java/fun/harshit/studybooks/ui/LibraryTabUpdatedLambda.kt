/*
 * Shows when the shelves were last refreshed. It draws a LastUpdated line with the "Shelves
 * updated" prefix inside a Box aligned to the top start.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import app.ui.LastUpdated
import app.ui.spacingMedium
import app.ui.spacingSmall

private class LibraryTabUpdatedLambda(
    private val margin: Dp,
    private val shelvesAt: Long,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Box(
            Modifier.padding(
                horizontal = spacingMedium + margin,
                vertical = spacingSmall,
            ),
            contentAlignment = Alignment.TopStart,
        ) {
            LastUpdated(
                shelvesAt, prefix = "Shelves updated",
            )
        }
    }
}
