/*
 * Draws the small cover for a book stored on the phone by passing its item to BookCover at a fixed
 * 36 by 36 dp.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `fun`.harshit.studybooks.data.LocalBook

private class PhoneTabCoverLambda(
    private val book: LocalBook,
) {
    @Composable
    operator fun invoke() {
        BookCover(
            book.item, Modifier.size(36.dp),
        )
    }
}
