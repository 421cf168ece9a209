package `fun`.harshit.studybooks.ui

import android.webkit.WebView
import `fun`.harshit.studybooks.data.ReaderDoc

/**
 * Body of the paged reader's contents sheet: a "Contents" header whose action closes the sheet,
 * then a padded column that starts scrolled two rows above the current chapter.
 */
class PagedBodySheetContent(
        private val sheet: N.g0_2,
        private val chapter: N.g0_2,
        private val doc: ReaderDoc,
        private val last: Int,
        private val views: Array<WebView>,
        private val startAnchor: N.g0_2,
        private val pendingId: N.j0_2<Any?>,
        private val ready: N.j0_2<Any?>,
        private val shown: N.j0_2<Any?>,
        private val page: N.g0_2,
        private val pages: N.g0_2,
        private val anchor: N.g0_2,
        private val sel: N.j0_2<Any?>,
) : (t.A_2, N.m_2, Int) -> Unit {
    /**
     * Returns early only when the 0x11 bits of i equal 16 and B() is true; otherwise the whole
     * body runs.
     */
    override fun invoke(scope: t.A_2, composer: N.m_2, i: Int) {
        if ((i and 0x11) == 16) {
            val skipping = composer as N.q_2
            if (skipping.B()) {
                skipping.P()
                return
            }
        }
        val impl = composer as N.q_2
        impl.V(-1784854734)
        var onClose = impl.K()
        // The close action is built only while K() still returns the N.l_2.b marker. Later calls
        // keep the stored BooksUiSupplier and do not build a new one.
        if (onClose === N.l_2.b) {
            onClose = BooksUiSupplier(15, sheet)
            impl.f0(onClose)
        }
        impl.p(false)
        @Suppress("UNCHECKED_CAST")
        N1.i1_2.A("Contents", null, null, onClose as () -> Unit, null, null, false, impl, 3078)

        // One row height in pixels, used to open the list near the current chapter.
        val density = impl.k(y0.x0_2.f) as S0.c_2
        val rowPx = density.k(N1.I1_2.c)
        // Opens two rows above the current chapter, and never below zero. For example, chapter 5
        // with 48 px rows starts at (5 - 2) * 48 = 144 px, while chapters 0 to 2 start at 0.
        val scroll = S1.b_2.H(((pagedBodyChapter(chapter) - 2).coerceAtLeast(0)) * rowPx, impl, 0)
        val modifier = androidx.compose.foundation.layout.a.o(S1.b_2.Q(Z.q_2.Companion, scroll), 0.0f, 0.0f, 0.0f,
                N1.p_2.d(), 7)

        val measurePolicy = t.x_2.a(t.l_2.c, Z.b_2.n, impl, 0)
        val hash = impl.P
        val locals = impl.m()
        val materialized = Z.a.d(impl, modifier)
        val factory = x0.i_2.b
        impl.Z()
        if (impl.O_3) {
            impl.l(factory)
        } else {
            impl.i0()
        }
        N.d_2.X(impl, x0.i_2.e, measurePolicy)
        N.d_2.X(impl, x0.i_2.d, locals)
        val setHash = x0.i_2.f
        // The hash is written on the O_3 path, or when the stored value no longer matches it.
        if (impl.O_3 || impl.K() != hash) {
            B.h0_2.s(hash, impl, hash, setHash)
        }
        N.d_2.X(impl, x0.i_2.c, materialized)
        N1.i1_2.r(null, null, null, 0.0f,
                V.i_2.c(1529215361,
                        ChapterListLambda(doc, last, views, chapter, sheet, startAnchor, pendingId, ready, shown, page,
                                pages, anchor, sel), impl), impl, 24576, 15)
        impl.p(true)
    }

    companion object {
        /**
         * Closing the sheet means writing 0 to its value.
         */
        @JvmStatic
        fun dismissSheet(sheet: N.g0_2) {
            pagedBodySetSheet(sheet, 0)
        }
    }
}
