/*
 * Renders one cover tile for each index of items in a lazy row. Progress, download fraction and
 * selection are looked up by the book's id, and local status is whether that id is in locals.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.studybooks.data.BookItem
import `fun`.harshit.studybooks.data.Dl

class CoverRowItemContent(
    private val items: List<BookItem>,
    private val progress: Map<String, Float>,
    private val locals: Set<String>,
    private val dls: Map<String, Dl>,
    private val selId: String?,
    private val onOpen: (BookItem) -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val item = items[index]
        // A book with no entry in progress or dls passes null for that value. Tapping the tile
        // calls onOpen with the book.
        CoverTile(
            item,
            Modifier.width(CoverW),
            progress[item.id],
            item.id in locals,
            dls[item.id]?.fraction,
            item.id == selId,
        ) { onOpen(item) }
    }
}
