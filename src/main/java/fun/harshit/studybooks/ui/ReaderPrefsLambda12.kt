package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.Composable
import app.ui.Stepper
import `fun`.harshit.studybooks.data.BookPrefs

internal object ReaderPrefsLambda12 {
    val `invoke`: @Composable () -> Unit = @Composable {
        // Text size steps by 1 pt within 12..34; clamps and disabled end buttons keep it in range.
        Stepper(
            text = "Text size",
            value = "${BookPrefs.size} pt",
            onDec = { BookPrefs.putSize((BookPrefs.size - 1).coerceAtLeast(12)) },
            onInc = { BookPrefs.putSize((BookPrefs.size + 1).coerceAtMost(34)) },
            null,
            enableDec = BookPrefs.size > 12,
            enableInc = BookPrefs.size < 34,
        )
    }
}
