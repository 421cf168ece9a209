/*
 * Builds one row per VOICE_ENGINES entry inside a column scope. Each row gets its engine, whether
 * BookPrefs.getVoiceEngine() equals its index, and a click lambda that stores that index.
 */
package `fun`.harshit.studybooks.ui

import N.m_2
import P1.G
import c2.f_2
import `fun`.harshit.studybooks.data.BookPrefs

internal object ComposableSingletonsSettingsUiKt6 : f_2<t.d0_2, m_2, Int, G> {

    override fun invoke(columnScope: t.d0_2, composer: m_2, changedMask: Int): G {
        // This test uses mask 17. A mask of 16 gives 16, so B() is checked, while 17 gives 17, so
        // the rows are drawn.
        if (changedMask and 17 == 16) {
            val composerImpl = composer as N.q_2
            if (composerImpl.B()) {
                composerImpl.P()
                return G.a
            }
        }
        // One selectable row per voice engine; the row's index is what gets stored.
        VOICE_ENGINES.forEachIndexed { index, engine ->
            val selected = BookPrefs.getVoiceEngine() == index
            val composerImpl2 = composer as N.q_2
            composerImpl2.V(-1436117063)
            val changed = composerImpl2.d(index)
            var value = composerImpl2.K()
            // The lambda captures index, so it is remade when d(index) is true as well as when the
            // slot holds N.l_2.b.
            if (changed || value == N.l_2.b) {
                value = {
                    BookPrefs.putVoiceEngine(index)
                    G.a
                }
                composerImpl2.f0(value)
            }
            val onClick = value as c2.a<G>
            composerImpl2.p(false)
            // The indices are distinct, so at most one row is selected.
            N1.i1_2.e(engine, selected, onClick, null, null, null, false, null, composerImpl2, 0, 0xf8)
        }
        return G.a
    }
}
