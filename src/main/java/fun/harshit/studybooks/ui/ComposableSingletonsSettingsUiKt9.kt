/*
 * Shows the speed stepper for the read-aloud rate from BookPrefs.getTtsRate(). Decrease is enabled
 * only above 0 and increase only below 250, and each step of 10 is clamped into 0..250.
 */
package `fun`.harshit.studybooks.ui

import N.m_2
import P1.G
import c2.e_2
import `fun`.harshit.studybooks.data.BookPrefs

internal object ComposableSingletonsSettingsUiKt9 : e_2<m_2, Int, G> {

    override fun invoke(composer: m_2, changedMask: Int): G {
        if (changedMask and 3 == 2) {
            val composerImpl = composer as N.q_2
            if (composerImpl.B()) {
                composerImpl.P()
                return G.a
            }
        }
        val tts = BookPrefs.getTtsRate()
        // For example, 0 shows "Normal" and 120 shows "120 %".
        val rateLabel = if (tts == 0) "Normal" else "$tts %"

        val composerImpl2 = composer as N.q_2
        composerImpl2.V(-765487023)
        val changed = composerImpl2.d(tts)
        var value = composerImpl2.K()
        val empty = N.l_2.b
        // Both callbacks capture tts, so each is remade when d(tts) is true, not only when the
        // slot holds N.l_2.b. For example, tts 5 steps down to -5, which is saved as 0.
        if (changed || value == empty) {
            // Step down by 10, never below 0.
            value = {
                val p = tts - 10
                BookPrefs.putTtsRate(if (p < 0) 0 else p)
                G.a
            }.also {
                composerImpl2.f0(it)
            }
        }
        val onDecrease = value as c2.a<G>
        composerImpl2.p(false)
        composerImpl2.V(-765485326)
        val changed2 = composerImpl2.d(tts)
        var value2 = composerImpl2.K()
        // The same rule holds for the increase callback. For example, tts 245 steps up to 255,
        // which is saved as 250.
        if (changed2 || value2 == empty) {
            // Step up by 10, never above 250.
            value2 = {
                val p = tts + 10
                BookPrefs.putTtsRate(if (p > 250) 250 else p)
                G.a
            }.also {
                composerImpl2.f0(it)
            }
        }
        val onIncrease = value2 as c2.a<G>
        composerImpl2.p(false)
        N1.i1_2.J("Speed", rateLabel, onDecrease, onIncrease, null, tts > 0, tts < 250, composerImpl2, 6)
        return G.a
    }
}
