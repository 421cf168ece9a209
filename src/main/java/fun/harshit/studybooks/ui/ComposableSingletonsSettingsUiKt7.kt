/*
 * Renders the voice-engine chip row by passing lambda_2 of ComposableSingletonsSettingsUiKt to
 * N1.i1_2.f, unless changedMask's low bits are 2 and B() is true.
 */
package `fun`.harshit.studybooks.ui

import N.m_2
import P1.G
import c2.e_2

internal object ComposableSingletonsSettingsUiKt7 : e_2<m_2, Int, G> {

    override fun invoke(composer: m_2, changedMask: Int): G {
        if (changedMask and 3 == 2) {
            val composerImpl = composer as N.q_2
            if (composerImpl.B()) {
                composerImpl.P()
                return G.a
            }
        }
        N1.i1_2.f(null, ComposableSingletonsSettingsUiKt.lambda_2, composer, 48, 1)
        return G.a
    }
}
