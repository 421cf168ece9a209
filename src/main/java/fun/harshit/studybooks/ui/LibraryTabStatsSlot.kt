/*
 * Places the library stats tiles as one lazy list item, with the margin as horizontal padding and
 * the tiny spacing from Dimensions as vertical padding.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import app.ui.Dimensions

private class LibraryTabStatsSlot(
    private val stats: LibStats,
    private val margin: Dp,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        StatTiles(stats, Modifier.padding(horizontal = margin, vertical = Dimensions.spacingTiny))
    }
}
