/*
 * Shows a TopBar with the Primary glyph image, a null second argument and the current palette's
 * accent.
 */
package `fun`.harshit.studybooks.sync

import androidx.compose.runtime.Composable
import app.ui.Glyphs
import app.ui.AppPalette as Palette
import app.ui.TopBar

@Composable
fun SyncSettingsLambda1() {
    TopBar(
        Glyphs.Primary.image(),
        null,
        Palette.current().accent
    )
}
