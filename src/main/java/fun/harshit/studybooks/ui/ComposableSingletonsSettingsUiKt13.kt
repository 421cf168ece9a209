package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.Composable
import app.ui.AppIcons
import app.ui.AppPalette
import app.ui.TopBar

@Composable
fun SettingsLambda13() {
// Same sync icon as SettingsLambda11, but in the action tint.
TopBar(AppIcons.syncIcon(), null, AppPalette.current().actionTint)
}
