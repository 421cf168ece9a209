/*
 * On disposal gives the saved flags back to c, calling b with ps before a with pn.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.DisposableEffectResult
import h1.b0_2

private class ScrollFlagRestore(private val c: b0_2, private val ps: Boolean, private val pn: Boolean) : DisposableEffectResult {
    override fun dispose() { c.b(ps); c.a(pn) }
}
