/*
 * Renders a cover tile for each (local book, progress) pair in items, using the pair's Float as
 * the progress value.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.studybooks.data.BookItem
import `fun`.harshit.studybooks.data.Dl
import `fun`.harshit.studybooks.data.LocalBook

class LocalBookItemContent(
    private val items: List<Pair<LocalBook, Float>>,
    private val dls: Map<String, Dl>,
    private val selId: String?,
    private val onRead: (BookItem) -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val (b, f) = items[index]
        // The fourth argument is always false here, where the cover row passes locals membership.
        // Download fraction and selection use b.id, and a tap calls onRead with b.item.
        CoverTile(
            b.item,
            Modifier.width(CoverW),
            f,
            false,
            dls[b.id]?.fraction,
            b.id == selId,
        ) { onRead(b.item) }
    }
}
