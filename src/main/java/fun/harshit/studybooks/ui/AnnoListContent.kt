package `fun`.harshit.studybooks.ui

import android.webkit.WebView
import `fun`.harshit.studybooks.data.Anno
import `fun`.harshit.studybooks.data.BookAnnos
import `fun`.harshit.studybooks.data.BookThemes
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.data.ProgressMath
import `fun`.harshit.studybooks.data.ReaderDoc

/**
 * Bookmarks and highlights list of the annotations sheet. Each row shows the annotation's text,
 * its chapter title, position percent and note; a bookmark gets an icon, a highlight a dot in its
 * color. Clicking a row jumps to the annotation, the trailing "Delete" button removes it.
 */
class AnnoListContent(
        private val shownList: List<Anno>,
        private val doc: ReaderDoc,
        private val last: Int,
        private val views: Array<WebView>,
        private val local: LocalBook,
        private val annos: N.j0_2<Any?>,
        private val sheet: N.g0_2,
        private val chapter: N.g0_2,
        private val startAnchor: N.g0_2,
        private val pendingId: N.j0_2<Any?>,
        private val ready: N.j0_2<Any?>,
        private val shown: N.j0_2<Any?>,
        private val page: N.g0_2,
        private val pages: N.g0_2,
        private val anchor: N.g0_2,
        private val sel: N.j0_2<Any?>,
) : (N.m_2, Int) -> Unit {
    override fun invoke(composer: N.m_2, i: Int) {
        if ((i and 3) == 2) {
            val skipping = composer as N.q_2
            if (skipping.B()) {
                skipping.P()
                return
            }
        }
        // Draws one row per annotation. Each row is keyed by anno.id through T, so rows follow
        // their annotation when the list is reordered.
        for (anno in shownList) {
            val impl = composer as N.q_2
            impl.T(833777886, anno.id)
            // A blank text falls back to "Bookmark". Longer texts are cut to 160 characters.
            val title = anno.text.ifBlank { "Bookmark" }.take(160)
            // A chapter index past the end of titles gives null, and a blank note gives null.
            // filterNotNull drops both. For example, "Ch 3  ·  42%" shows a missing note, and "42%
            // ·  Note: x" shows a missing title.
            val opts = arrayOf(
                    doc.titles.getOrNull(anno.ch),
                    "${ProgressMath.percent(doc.overall(anno.ch, anno.s))}%",
                    anno.note.ifBlank { null }?.let { "Note: $it" }
            )
            val subtitle = opts.filterNotNull().joinToString("  ·  ")
            val icon = V.i_2.c(-1149991254, fun(iconComposer: N.m_2, changed: Int) {
                if ((changed and 3) == 2) {
                    val skipping = iconComposer as N.q_2
                    if (skipping.B()) {
                        skipping.P()
                        return
                    }
                }
                val iconImpl = iconComposer as N.q_2
                // Only type "bm" gets the bookmark icon. Every other type is drawn as a highlight
                // dot.
                if (anno.type == "bm") {
                    iconImpl.V(-187206167)
                    N1.i1_2.t(N1.G1_2.n(), null, N1.f2_2.a().q, iconImpl, 0)
                } else {
                    iconImpl.V(-187204583)
                    // Highlight color dot.
                    t.q_2.a(androidx.compose.foundation.a.a(
                            androidx.compose.foundation.layout.c_2.i(Z.q_2.Companion, N1.I1_2.a),
                            g0.n0_2.c(BookThemes.highlight[S0.z_2.E(anno.color, 0, 3)]), N1.n_2.d()),
                            iconImpl, 0)
                }
                iconImpl.p(false)
            }, impl)
            val trailing = V.i_2.c(1644071495, fun(buttonComposer: N.m_2, changed: Int) {
                if ((changed and 3) == 2) {
                    val skipping = buttonComposer as N.q_2
                    if (skipping.B()) {
                        skipping.P()
                        return
                    }
                }
                val deleteIcon = N1.G1_2.h()
                val tint = N1.f2_2.a().i
                val buttonImpl = buttonComposer as N.q_2
                buttonImpl.V(-187198932)
                // The delete action is rebuilt when h or f flags local or anno, so it never
                // removes a stale annotation.
                val invalid = buttonImpl.h(local) or buttonImpl.f(anno)
                var onDelete = buttonImpl.K()
                if (invalid || onDelete === N.l_2.b) {
                    onDelete = LocalBookAnnoThunk(local, anno, annos, 1)
                    buttonImpl.f0(onDelete)
                }
                buttonImpl.p(false)
                @Suppress("UNCHECKED_CAST")
                N1.i1_2.q(onDelete as () -> Unit, "Delete", null, false, tint, false, null, null, deleteIcon,
                        buttonImpl, 48, 236)
            }, impl)
            impl.V(833801071)
            // Only last, views, doc and anno trigger a rebuild. The other captured values stay as
            // they were when the action was last built.
            val invalid = impl.d(last) or impl.h(views) or impl.h(doc) or impl.f(anno)
            var onClick = impl.K()
            if (invalid || onClick === N.l_2.b) {
                onClick = AnnoItemLambda(anno, last, sheet, doc, chapter, views, startAnchor, pendingId, ready, shown,
                        page, pages, anchor, sel)
                impl.f0(onClick)
            }
            impl.p(false)
            @Suppress("UNCHECKED_CAST")
            N1.i1_2.o(title, null, subtitle, icon, null, 0L, trailing, false, onClick as () -> Unit, false, false, 3,
                    impl, 1575936, 48, 1714)
            impl.p(false)
        }
    }

    companion object {
        @JvmStatic
        fun onAnnoClick(
                anno: Anno,
                i: Int,
                sheet: N.g0_2,
                doc: ReaderDoc,
                chapter: N.g0_2,
                views: Array<WebView>,
                startAnchor: N.g0_2,
                pendingId: N.j0_2<Any?>,
                ready: N.j0_2<Any?>,
                shown: N.j0_2<Any?>,
                page: N.g0_2,
                pages: N.g0_2,
                anchor: N.g0_2,
                sel: N.j0_2<Any?>
        ) {
            pagedBodyGoAnno(i, sheet, doc, chapter, views, startAnchor, pendingId, ready, shown, page, pages, anchor,
                    sel, anno)
        }

        @JvmStatic
        fun deleteAnnoAction(book: LocalBook, anno: Anno, annos: N.j0_2<Any?>) {
            // Replaces the annos value with the list BookAnnos.remove returns for this book and
            // annotation id.
            pagedBodySetAnnos(annos, BookAnnos.remove(book.id, anno.id))
        }
    }
}
