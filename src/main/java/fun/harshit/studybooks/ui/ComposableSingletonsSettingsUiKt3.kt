/*
 * Draws a single image through N1.i1_2.t and returns G.a on every path. The image is taken from
 * C1_2.a("Home") if that is non-null, or else from the shared field Q1.G.f. A vector is assembled
 * only when both are null, and it is then written to Q1.G.f so later calls reuse it instead of
 * building it again.
 */
package `fun`.harshit.studybooks.ui

import N.m_2
import N1.C1_2
import N1.G1_2
import N1.f2_2
import P1.G
import c2.e_2
import g0.v0_2

internal object ComposableSingletonsSettingsUiKt3 : e_2<m_2, Int, G> {

    override fun invoke(composer: m_2, changedMask: Int): G {
        // When the two low bits of changedMask equal 2 (mask 2, for example, but not 3) and B() is
        // true, P() runs and nothing is drawn.
        if (changedMask and 3 == 2) {
            val composerImpl = composer as N.q_2
            if (composerImpl.B()) {
                composerImpl.P()
                return G.a
            }
        }
        val iconStyle = G1_2.a_2
        // Looked up by name first; otherwise the Rounded.Home vector is built on first use and cached.
        var image = C1_2.a("Home")
        if (image == null) {
            image = Q1.G.f
            if (image == null) {
                val builder = m0.e_2("Rounded.Home", 24.0f, 24.0f, 24.0f, 24.0f, false, 0x60)
                val fillType = m0.H.a
                val fill = v0_2(g0.B_2.b)
                // The outline is added by calls on this builder in order, from the first h call
                // through the closing a() call.
                val pathBuilder = N.j1_2(2, false).apply {
                    this.h(10.0f, 19.0f)
                    this.k(-5.0f)
                    this.e(4.0f)
                    this.k(5.0f)
                    this.c(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
                    this.e(3.0f)
                    this.c(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
                    this.k(-7.0f)
                    this.e(1.7f)
                    this.c(0.46f, 0.0f, 0.68f, -0.57f, 0.33f, -0.87f)
                    this.f(12.67f, 3.6f)
                    this.c(-0.38f, -0.34f, -0.96f, -0.34f, -1.34f, 0.0f)
                    this.g(-8.36f, 7.53f)
                    this.c(-0.34f, 0.3f, -0.13f, 0.87f, 0.33f, 0.87f)
                    this.d(5.0f)
                    this.k(7.0f)
                    this.c(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
                    this.e(3.0f)
                    this.c(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
                    this.a()
                }
                // This runs before builder.b(), so the path and fill are on builder when the image
                // is made from it.
                m0.e_2.a(
                    builder,
                    pathBuilder.b,
                    0,
                    "",
                    fill,
                    1.0f,
                    null,
                    1.0f,
                    1.0f,
                    0,
                    2,
                    1.0f,
                    14336
                )
                image = builder.b()
                Q1.G.f = image
            }
        }
        N1.i1_2.t(image, null, f2_2.a().m, composer, 0)
        return G.a
    }
}
