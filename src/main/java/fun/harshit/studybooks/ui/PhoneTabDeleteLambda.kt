/*
 * Renders a muted trash button, labelled with the book's title, that marks a local book as the one
 * to delete.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.ui.TrashIcon
import app.ui.colors
import app.ui.AppIconButton
import `fun`.harshit.studybooks.data.LocalBook

private class PhoneTabDeleteLambda(
    private val book: LocalBook,
    private val del: MutableState<LocalBook?>,
) {
    @Composable
    operator fun invoke() {
        AppIconButton(
            onClick = { onDeleteBook(del, book) },
            label = "Delete ${book.item.title} from this phone",
            icon = TrashIcon, tint = colors.textMuted,
        )
    }

    companion object {
        /**
         * Remembers [book] as the one to delete.
         */
        fun onDeleteBook(del: MutableState<LocalBook?>, book: LocalBook) {
            del.value = book
        }
    }
}
