/*
 * On disposal resets the view's keepScreenOn flag to the value saved in prev.
 */
package `fun`.harshit.studybooks.ui

import android.view.View
import androidx.compose.runtime.DisposableEffectResult

private class KeepScreenOnRestore(private val view: View, private val prev: Boolean) : DisposableEffectResult {
    override fun dispose() { view.keepScreenOn = prev }
}
