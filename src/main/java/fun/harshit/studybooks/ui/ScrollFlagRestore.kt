/*
 * On disposal gives the saved flags back to c: the status bars' light appearance (ps) before the
 * navigation bars' (pn).
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsControllerCompat as b0_2

private class ScrollFlagRestore(private val c: b0_2, private val ps: Boolean, private val pn: Boolean) : DisposableEffectResult {
    override fun dispose() { c.isAppearanceLightStatusBars = ps; c.isAppearanceLightNavigationBars = pn }
}
