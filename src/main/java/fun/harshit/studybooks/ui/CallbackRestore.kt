/*
 * On disposal reinstalls the window callback saved in orig, replacing whatever callback was
 * installed in its place.
 */
package `fun`.harshit.studybooks.ui

import android.view.Window
import androidx.compose.runtime.DisposableEffectResult

private class CallbackRestore(private val window: Window, private val orig: Window.Callback) : DisposableEffectResult {
    override fun dispose() { window.callback = orig }
}
