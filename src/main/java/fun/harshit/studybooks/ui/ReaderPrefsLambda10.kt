package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.Composable
import app.ui.Chip
import `fun`.harshit.studybooks.data.BookPrefs
import t.d0_2

internal object ReaderPrefsLambda10 {
    val `invoke`: @Composable d0_2.() -> Unit = @Composable {
        // Selection is by index into FONTS, so reordering the list remaps the chosen font.
        BookPrefs.FONTS.forEachIndexed { i: Int, f: String ->
            Chip(f, BookPrefs.font == i, { BookPrefs.putFont(i) })
        }
    }
}
