/*
 * Draws the reader's margin stepper, which shows BookPrefs.margin in dp and saves each step
 * straight back to it.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.Stepper
import `fun`.harshit.studybooks.data.BookPrefs

internal object ReaderMarginStepper {
    /**
     * A stored value off the 4 dp grid stays off it. For example, 10 steps down to 8 and up to 14.
     */
    @Composable operator fun invoke() {
        // Margin moves in 4 dp steps clamped to 8..64; end buttons disable so taps never
        // overshoot.
        Stepper(
            title = "Margins",
            value = "${BookPrefs.margin} dp",
            decrease = { BookPrefs.putMargin((BookPrefs.margin - 4).coerceAtLeast(8)) },
            increase = { BookPrefs.putMargin((BookPrefs.margin + 4).coerceAtMost(64)) },
            Modifier,
            canDecrease = BookPrefs.margin > 8,
            canIncrease = BookPrefs.margin < 64,
        )
    }
}
