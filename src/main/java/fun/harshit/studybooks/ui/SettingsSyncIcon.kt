package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.Composable
import app.ui.AppIcons
import app.ui.AppPalette
import app.ui.TopBar

@Composable
fun SettingsSyncIcon() {
// Sync icon in the status tint; SettingsSyncNowIcon uses the action tint.
TopBar(AppIcons.syncIcon(), null, AppPalette.current().statusTint)
}
