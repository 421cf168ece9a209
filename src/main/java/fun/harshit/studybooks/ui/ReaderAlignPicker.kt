/*
 * Hands PageIndicator the alignment choices in BookPrefs.ALIGNS, the current BookPrefs.align and a
 * callback that saves a new pick through BookPrefs.putAlign.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.Composable
import app.ui.ItemList as PageIndicator
import `fun`.harshit.studybooks.data.BookPrefs

internal object ReaderAlignPicker {
    @Composable operator fun invoke() {
        PageIndicator(
            BookPrefs.ALIGNS,
            BookPrefs.align,
            { BookPrefs.putAlign(it) },
            null,
        )
    }
}
