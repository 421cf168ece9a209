/*
 * Draws the line spacing slider, which saves BookPrefs.spacing in tenths and labels it as a
 * decimal.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.Composable
import app.ui.LabeledSlider
import `fun`.harshit.studybooks.data.BookPrefs

internal object ReaderLineSpacingSlider {
    /**
     * toInt truncates the slider's float, so a drag to 17.9 saves 17, which shows as 1.7.
     */
    @Composable operator fun invoke() {
        // Spacing is stored in tenths: 15 shows as 1.5, so the 12..24 slider covers 1.2 to 2.4.
        LabeledSlider(
            text = "Line spacing",
            value = BookPrefs.spacing.toFloat(),
            onValueChange = { BookPrefs.putSpacing(it.toInt()) },
            trailingLabel = "%.1f".format((BookPrefs.spacing / 10f)),
            null,
            range = 12f..24f,
            0,
            null,
            true,
        )
    }
}
