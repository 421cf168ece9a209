/*
 * Hands PageIndicator the orientation choices in BookPrefs.ORIENTS, the current BookPrefs.orient
 * and a callback that saves a new pick through BookPrefs.putOrient.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.Composable
import app.ui.ItemList as PageIndicator
import `fun`.harshit.studybooks.data.BookPrefs

internal object ReaderOrientationPicker {
    @Composable operator fun invoke() {
        PageIndicator(
            BookPrefs.ORIENTS,
            BookPrefs.orient,
            { BookPrefs.putOrient(it) },
            null,
        )
    }
}
