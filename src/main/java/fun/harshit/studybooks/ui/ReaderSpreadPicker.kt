/*
 * Hands PageIndicator the spread choices in BookPrefs.SPREADS, the current BookPrefs.spread and a
 * callback that saves a new pick through BookPrefs.putSpread.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.Composable
import app.ui.ItemList as PageIndicator
import `fun`.harshit.studybooks.data.BookPrefs

internal object ReaderSpreadPicker {
    @Composable operator fun invoke() {
        PageIndicator(
            BookPrefs.SPREADS,
            BookPrefs.spread,
            { BookPrefs.putSpread(it) },
            null,
        )
    }
}
