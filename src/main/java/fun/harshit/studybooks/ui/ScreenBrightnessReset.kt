/*
 * On disposal sets the window brightness override to -1, handing control back to the system
 * setting; reassigning attributes makes the window apply it.
 */
package `fun`.harshit.studybooks.ui

import android.view.Window
import androidx.compose.runtime.DisposableEffectResult

private class ScreenBrightnessReset(private val window: Window) : DisposableEffectResult {
    override fun dispose() { val lp = window.attributes; lp.screenBrightness = -1f; window.attributes = lp }
}
