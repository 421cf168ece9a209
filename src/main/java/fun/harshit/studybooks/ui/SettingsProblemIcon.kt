/*
 * Draws the problem icon through TopBar in the current palette's problem tint.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.Composable
import app.ui.AppIcons
import app.ui.AppPalette
import app.ui.TopBar

@Composable
fun SettingsProblemIcon() {
TopBar(AppIcons.problemIcon(), null, AppPalette.current().problemTint)
}
