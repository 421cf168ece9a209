/*
 * Shows a muted delete icon button for one bookmark. Tapping it removes that annotation through
 * BookAnnos.remove for the book and writes the returned list into annos, so composables reading
 * that state redraw without it.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.ui.AppIconButton
import app.ui.AppIcons
import app.ui.palette
import `fun`.harshit.studybooks.data.Anno
import `fun`.harshit.studybooks.data.BookAnnos
import `fun`.harshit.studybooks.data.LocalBook

internal class DeleteBookmarkButton(private val book: LocalBook, private val anno: Anno, private val annos: MutableState<List<Anno>>) {
    @Composable
    operator fun invoke() {
        AppIconButton(
            onClick = { onDelete() },
            label = "Delete bookmark",
            tint = palette().muted,
            icon = AppIcons.Delete,
        )
    }

    private fun onDelete() {
        annos.value = BookAnnos.remove(book.id, anno.id)
    }
}
