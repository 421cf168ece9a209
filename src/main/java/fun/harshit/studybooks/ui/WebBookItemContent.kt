/*
 * Renders a plain cover tile for each web book, passing no progress, download fraction or
 * selection. A tap calls onReadWeb with that book.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.studybooks.data.BookItem

class WebBookItemContent(
    private val items: List<BookItem>,
    private val onReadWeb: (BookItem) -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val item = items[index]
        CoverTile(item, Modifier.width(CoverW), null, false, null, false) { onReadWeb(item) }
    }
}
