package `fun`.harshit.studybooks.ui

import android.content.Context
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.ui.AppIcon
import app.ui.LabeledItem
import `fun`.harshit.studybooks.data.Anno
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.data.ReaderDoc

/**
 * "Export as Markdown" row of the annotations sheet; clicking it exports the book's annotations.
 */
internal class ExportMarkdownButtonContent(
        private val doc: ReaderDoc,
        private val book: LocalBook,
        private val ctx: Context,
        private val annos: MutableState<List<Anno>>,
) {
    @Composable
    operator fun invoke() {
        val shareIcon: @Composable () -> Unit = { AppIcon(Icons.Default.Share, null) }
        // The action reads annos when clicked, so it exports the list as it is then.
        LabeledItem("Export as Markdown", subtitleAction = shareIcon, action = { exportMarkdownAction(book, annos, doc, ctx) })
    }

    companion object {
        @JvmStatic
        fun exportMarkdownAction(
                book: LocalBook,
                annos: MutableState<List<Anno>>,
                doc: ReaderDoc,
                context: Context
        ) {
            exportMarkdown(book, annos, doc, context)
        }
    }
}
