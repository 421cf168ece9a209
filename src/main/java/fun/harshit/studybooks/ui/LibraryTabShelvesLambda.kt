/*
 * Renders the continue-reading strip as one horizontal lazy row, inset by margin and spaced by
 * spacingSmall. Local books from cont come first as ContinueCards, then web books from webCont as
 * WebContinueCards. Each local card also gets its download entry and whether it is the selected
 * book.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import app.ui.spacingSmall
import `fun`.harshit.studybooks.data.BookItem
import `fun`.harshit.studybooks.data.Dl
import `fun`.harshit.studybooks.data.LocalBook

private class LibraryTabShelvesLambda(
    private val margin: Dp,
    private val cont: List<Pair<*, LocalBook>>,
    private val dls: Map<String, Dl>,
    private val selId: String?,
    private val onRead: (LocalBook) -> Unit,
    private val webCont: List<BookItem>,
    private val onReadWeb: (BookItem) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        LazyRow(
            contentPadding = PaddingValues(horizontal = margin),
            horizontalArrangement = Arrangement.spacedBy(spacingSmall),
        ) {
            // Only the LocalBook half of each pair is read. Its id keys the item, and LazyRow
            // needs unique keys, so two pairs with the same book id would fail. dls[book.id] gives
            // null for a book with no download, and the card is highlighted only when book.id
            // equals selId.
            items(cont, key = { it.second.id }) { (_, book) ->
                ContinueCard(book, dls[book.id], book.id == selId, onRead)
            }
            // Web items get a prefix so their keys never clash with local ones.
            items(webCont, key = { "w" + it.id }) { item ->
                WebContinueCard(item, onReadWeb)
            }
        }
    }
}
