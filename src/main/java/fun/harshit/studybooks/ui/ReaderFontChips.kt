/*
 * Draws one Chip per name in BookPrefs.FONTS. A chip is selected when its index equals
 * BookPrefs.font, and clicking it stores that index rather than the name.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.Composable
import app.ui.Chip
import `fun`.harshit.studybooks.data.BookPrefs
import androidx.compose.foundation.layout.RowScope

internal object ReaderFontChips {
    @Composable operator fun invoke(row: RowScope) {
        BookPrefs.FONTS.forEachIndexed { i: Int, f: String ->
            Chip(f, BookPrefs.font == i, { BookPrefs.putFont(i) })
        }
    }
}
