package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.Composable
import app.ui.Stepper
import `fun`.harshit.studybooks.data.BookPrefs

internal object ReaderPrefsLambda14 {
    val `invoke`: @Composable () -> Unit = @Composable {
        // Margin moves in 4 dp steps clamped to 8..64; end buttons disable so taps never
        // overshoot.
        Stepper(
            text = "Margins",
            value = "${BookPrefs.margin} dp",
            onDec = { BookPrefs.putMargin((BookPrefs.margin - 4).coerceAtLeast(8)) },
            onInc = { BookPrefs.putMargin((BookPrefs.margin + 4).coerceAtMost(64)) },
            null,
            enableDec = BookPrefs.margin > 8,
            enableInc = BookPrefs.margin < 64,
        )
    }
}
