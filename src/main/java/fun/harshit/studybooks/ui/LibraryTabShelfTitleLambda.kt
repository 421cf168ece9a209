/*
 * Draws a shelf's heading from its title and subtitle.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import `fun`.harshit.studybooks.data.BookShelf

private class LibraryTabShelfTitleLambda(
    private val shelf: BookShelf,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // A blank subtitle such as "  " turns into null, so SectionTitle gets no subtitle instead
        // of whitespace.
        SectionTitle(shelf.title, shelf.subtitle.ifBlank { null })
    }
}
