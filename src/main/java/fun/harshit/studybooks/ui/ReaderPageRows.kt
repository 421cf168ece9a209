/*
 * Lays out the page settings: a labelled row holding the spread picker, then toggles for page-turn
 * animation and volume-key paging, each read from and written to BookPrefs.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.Composable
import app.ui.SelectableItem
import `fun`.harshit.studybooks.data.BookPrefs

internal object ReaderPageRows {
    @Composable operator fun invoke() {
        CtlRow(
            label = "Page spread",
            content = { ReaderSpreadPicker.invoke() },
        )
        // The new toggle state arrives as it and is stored as is.
        SelectableItem(
            label = "Page-turn animation",
            selected = BookPrefs.anim,
            onClick = { BookPrefs.putAnim(it) },
        )
        SelectableItem(
            label = "Volume keys turn pages",
            selected = BookPrefs.volumeKeys,
            onClick = { BookPrefs.putVolumeKeys(it) },
        )
    }
}
