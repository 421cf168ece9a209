/*
 * Renders one shelf's books as a row of covers. The shelf items, locally held ids, download map,
 * selected id and open callback all go straight to CoverRow.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import `fun`.harshit.studybooks.data.BookItem
import `fun`.harshit.studybooks.data.BookShelf
import `fun`.harshit.studybooks.data.Dl

private class LibraryTabShelfRowLambda(
    private val shelf: BookShelf,
    private val localIds: Set<String>,
    private val dls: Map<String, Dl>,
    private val selId: String?,
    private val onOpen: (BookItem) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The fourth argument is always an empty map from this item.
        CoverRow(shelf.items, localIds, dls, emptyMap(), selId, onOpen)
    }
}
