/*
 * Shows the text size in points with buttons that change it by one.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.Stepper
import `fun`.harshit.studybooks.data.BookPrefs

internal object ReaderTextSizeStepper {
    @Composable operator fun invoke() {
        // Size stays within 12 to 34: at 12, 12 - 1 = 11 is raised back to 12, and canDecrease is
        // false there. At 34, canIncrease is false.
        Stepper(
            title = "Text size",
            value = "${BookPrefs.size} pt",
            decrease = { BookPrefs.putSize((BookPrefs.size - 1).coerceAtLeast(12)) },
            increase = { BookPrefs.putSize((BookPrefs.size + 1).coerceAtMost(34)) },
            Modifier,
            canDecrease = BookPrefs.size > 12,
            canIncrease = BookPrefs.size < 34,
        )
    }
}
