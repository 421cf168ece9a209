/*
 * Builds the reader's screen settings from BookPrefs: the orientation picker, brightness, full
 * screen and keep-screen-on toggles, where a stored brightness of 0 means follow the system level.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.Composable
import app.ui.SelectableItem
import `fun`.harshit.studybooks.data.BookPrefs

@Composable
fun ReaderScreenRows() {
CtlRow("Orientation", ComposableSingletonsReaderPrefsUiKt.lambda_12)
        val system = BookPrefs.brightness == 0
        SelectableItem("System brightness", system, { setSystemBrightness(it) })
        // The slider shows only for a positive stored level, and turning system brightness off
        // stores 60, which makes it appear.
        if (BookPrefs.brightness > 0) CtlRow(content = ComposableSingletonsReaderPrefsUiKt.lambda_13)
        val immersive = BookPrefs.immersive
        SelectableItem(
        "Full screen",
        immersive,
        { setImmersive(it) },
        description = "Hide the system bars. Swipe from the edge to bring them back.",
        )
        val keepOn = BookPrefs.keepOn
        SelectableItem("Keep the screen on", keepOn, { setKeepOn(it) })
        }

// Turning system brightness off starts the manual level at 60.
private fun setSystemBrightness(system: Boolean) {
// Turning system brightness on stores 0 and discards any manual level set earlier.
BookPrefs.putBrightness(if (system) 0 else 60)
}

private fun setImmersive(immersive: Boolean) {
BookPrefs.putImmersive(immersive)
}

private fun setKeepOn(keepOn: Boolean) {
BookPrefs.putKeepOn(keepOn)
}
