/*
 * On disposal calls q0 on c's member a, doing nothing else.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.DisposableEffectResult
import h1.b0_2

private class ControllerCloseEffect(private val c: b0_2) : DisposableEffectResult { override fun dispose() { c.a.q0() } }
