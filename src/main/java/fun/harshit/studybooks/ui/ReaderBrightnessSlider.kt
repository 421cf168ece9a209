/*
 * Draws the reader's brightness slider, which reads BookPrefs.brightness and saves it as a whole
 * percentage from 1 to 100.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.Composable
import app.ui.LabeledSlider
import `fun`.harshit.studybooks.data.BookPrefs

internal object ReaderBrightnessSlider {
    /**
     * The trailing label reads the stored value, so it shows the saved whole number rather than
     * the slider's fractional position.
     */
    @Composable operator fun invoke() {
        // Brightness runs 1..100 and is floored at 1, so the slider never stores zero.
        LabeledSlider(
            text = "Brightness",
            value = BookPrefs.brightness.toFloat(),
            onValueChange = { BookPrefs.putBrightness(it.toInt().coerceAtLeast(1)) },
            trailingLabel = "${BookPrefs.brightness}%",
            null,
            range = 1f..100f,
            0,
            null,
            true,
        )
    }
}
