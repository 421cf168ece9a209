/*
 * On disposal gives the saved flags back to the controller: the status bars' light appearance
 * before the navigation bars'.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsControllerCompat

private class LightBarsRestore(private val controller: WindowInsetsControllerCompat, private val lightStatus: Boolean, private val lightNav: Boolean) : DisposableEffectResult {
    override fun dispose() { controller.isAppearanceLightStatusBars = lightStatus; controller.isAppearanceLightNavigationBars = lightNav }
}
