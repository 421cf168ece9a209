/*
 * Shows the voice-name text field. Its text lives in a state object that is made from
 * BookPrefs.getVoiceName() only when the composer slot holds N.l_2.b. Each edit writes both that
 * state and BookPrefs.putVoiceName. A change made to the preference elsewhere is not read back
 * while the stored state remains.
 */
package `fun`.harshit.studybooks.ui

import N.m_2
import P1.G
import c2.e_2
import `fun`.harshit.studybooks.data.BookPrefs

internal object ComposableSingletonsSettingsUiKt8 : e_2<m_2, Int, G> {

    override fun invoke(composer: m_2, changedMask: Int): G {
        if (changedMask and 3 == 2) {
            val composerImpl = composer as N.q_2
            if (composerImpl.B()) {
                composerImpl.P()
                return G.a
            }
        }
        val composerImpl2 = composer as N.q_2
        composerImpl2.V(2021914573)
        var value = composerImpl2.K()
        val empty = N.l_2.b
        if (value == empty) {
            value = N.d_2.O(BookPrefs.getVoiceName(), N.a0_2.g)
            composerImpl2.f0(value)
        }
        val voiceName = value as N.j0_2<String>
        composerImpl2.p(false)
        val str = voiceName.value
        composerImpl2.V(2021917350)
        var value2 = composerImpl2.K()
        // No d(...) check is needed here. The lambda captures only voiceName, which is itself
        // stored once, so one lambda serves every recomposition.
        if (value2 == empty) {
            value2 = { newName: String ->
                voiceName.value = newName
                BookPrefs.putVoiceName(newName)
                G.a
            }
            composerImpl2.f0(value2)
        }
        val onValueChange = value2 as c2.c_2<String, G>
        composerImpl2.p(false)
        // Each typed string, a blank one included, is saved unchanged.
        N1.i1_2.k(str, onValueChange,
            androidx.compose.foundation.layout.c_2.d(Z.q_2.Companion, 1.0f),
            "Voice name (optional)", "Blank picks the best voice",
            null, null, null, true,
            0, 0, null, null,
            null, false, false,
            false, null, false, false,
            false, null, composerImpl2, 100691376, 0, 0, 4194016
        )
        return G.a
    }
}
