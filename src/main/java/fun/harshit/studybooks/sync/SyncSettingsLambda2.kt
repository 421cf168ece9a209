/*
 * Shows a TopBar with the Secondary glyph asset, a null second argument and the current palette's
 * muted value.
 */
package `fun`.harshit.studybooks.sync

import androidx.compose.runtime.Composable
import app.ui.Glyphs
import app.ui.AppPalette as Palette
import app.ui.TopBar

@Composable
fun SyncSettingsLambda2() {
    TopBar(
        Glyphs.Secondary.asset(),
        null,
        Palette.current().muted
    )
}
