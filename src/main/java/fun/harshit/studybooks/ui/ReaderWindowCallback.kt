/*
 * Wraps a window callback, handing everything but volume keys to orig.
 */
package `fun`.harshit.studybooks.ui

import android.view.KeyEvent
import android.view.Window
import androidx.compose.runtime.State

// Volume keys turn pages instead of changing the volume.
@Suppress("unused")
internal class ReaderWindowCallback(private val orig: Window.Callback, private val vol: State<((Int) -> Unit)?>) : Window.Callback by orig {
    override fun dispatchKeyEvent(e: KeyEvent): Boolean = when (e.keyCode) {
        KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN -> {
            // Only presses call vol: down gives 1, up gives -1; press and release both return
            // true, so neither reaches orig, even when vol is null.
            if (e.action == KeyEvent.ACTION_DOWN) vol.value?.invoke(if (e.keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) 1 else -1)
            true
        }
        else -> orig.dispatchKeyEvent(e)
    }
}
