package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.Composable
import app.ui.AppIcons
import app.ui.AppPalette
import app.ui.TopBar

@Composable
fun SettingsSyncNowIcon() {
// Same sync icon as SettingsSyncIcon, but in the action tint.
TopBar(AppIcons.syncIcon(), null, AppPalette.current().actionTint)
}
