/*
 * Draws the icon from G1_2.m() through N1.i1_2.t with the m value of f2_2.a(). When changedMask's
 * two low bits are 2 and B() is true, P() runs instead and nothing is drawn.
 */
package `fun`.harshit.studybooks.ui

import N.m_2
import N1.G1_2
import N1.f2_2
import P1.G
import c2.e_2

internal object ComposableSingletonsSettingsUiKt4 : e_2<m_2, Int, G> {

    override fun invoke(composer: m_2, changedMask: Int): G {
        if (changedMask and 3 == 2) {
            val composerImpl = composer as N.q_2
            if (composerImpl.B()) {
                composerImpl.P()
                return G.a
            }
        }
        val iconStyle = G1_2.a_2
        N1.i1_2.t(G1_2.m(), null, f2_2.a().m, composer, 0)
        return G.a
    }
}
