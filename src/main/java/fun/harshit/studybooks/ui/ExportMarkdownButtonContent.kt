package `fun`.harshit.studybooks.ui

import android.content.Context
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.data.ReaderDoc

/**
 * "Export as Markdown" row of the annotations sheet; clicking it exports the book's annotations.
 */
class ExportMarkdownButtonContent(
        private val doc: ReaderDoc,
        private val local: LocalBook,
        private val context: Context,
        private val annos: N.j0_2<Any?>,
) : (N.m_2, Int) -> Unit {
    override fun invoke(composer: N.m_2, i: Int) {
        if ((i and 3) == 2) {
            val skipping = composer as N.q_2
            if (skipping.B()) {
                skipping.P()
                return
            }
        }
        val e = BooksReaderComposableLambda2
        val impl = composer as N.q_2
        impl.V(296777239)
        // Changes to doc, local or context rebuild the action. annos is not checked, so the stored
        // action keeps the annos it was built with.
        val invalid = impl.h(doc) or impl.h(local) or impl.h(context)
        var action = impl.K()
        if (invalid || action === N.l_2.b) {
            action = BooksContextSupplier(local, annos, doc, context, 1)
            impl.f0(action)
        }
        impl.p(false)
        @Suppress("UNCHECKED_CAST")
        N1.i1_2.o("Export as Markdown", null, null, e, null, 0L, null, false, action as () -> Unit, false, false, 0,
                impl, 3078, 0, 3830)
    }

    companion object {
        @JvmStatic
        fun exportMarkdownAction(
                book: LocalBook,
                annos: N.j0_2<Any?>,
                doc: ReaderDoc,
                context: Context
        ) {
            pagedBodyExportMarkdown(book, annos, doc, context)
        }
    }
}
