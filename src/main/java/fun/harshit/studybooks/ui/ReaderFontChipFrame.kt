/*
 * Wraps the font chips in a Frame and passes the frame's receiver scope on to ReaderFontChips.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.Composable
import app.ui.Frame

internal object ReaderFontChipFrame {
    @Composable operator fun invoke() {
        Frame { ReaderFontChips.invoke(this) }
    }
}
