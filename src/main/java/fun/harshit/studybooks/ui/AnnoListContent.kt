/*
 * Renders the annotations sheet's bookmark and highlight rows from the list it is given and sends
 * row clicks and deletes to shared reader state. The constructor holds the chapter, page, anchor,
 * selection and sheet states together with the WebView array, and it hands all of them through
 * onAnnoClick into goAnno unchanged. Deleting never edits shownList. It writes the list returned
 * by BookAnnos.remove into annos, so the rows change only when the caller recomposes with a new
 * list.
 */
package `fun`.harshit.studybooks.ui

import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.ui.AppIcon
import app.ui.AppIconButton
import app.ui.AppIcons
import app.ui.LabeledItem
import app.ui.Sizes
import app.ui.appColors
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
internal class AnnoListContent(
        private val shownList: List<Anno>,
        private val doc: ReaderDoc,
        private val last: Int,
        private val views: Array<WebView?>,
        private val local: LocalBook,
        private val annos: MutableState<List<Anno>>,
        private val sheet: MutableIntState,
        private val chapter: MutableIntState,
        private val startAnchor: MutableIntState,
        private val pendingId: MutableState<String?>,
        private val ready: MutableState<Boolean>,
        private val shown: MutableState<Boolean>,
        private val page: MutableIntState,
        private val pages: MutableIntState,
        private val anchor: MutableIntState,
        private val sel: MutableState<Sel?>,
) {
    /**
     * Each call rebuilds every row's title, subtitle, icon and delete button from the current anno
     * values.
     */
    @Composable
    operator fun invoke() {
        // Draws one row per annotation. Each row is keyed by anno.id, so rows follow
        // their annotation when the list is reordered.
        for (anno in shownList) key(anno.id) {
            // A blank text shows "Bookmark". Longer text is cut to 160 characters before
            // LabeledItem clamps it to three lines.
            val title = anno.text.ifBlank { "Bookmark" }.take(160)
            // getOrNull turns a chapter index outside doc.titles into null instead of throwing. A
            // blank note also becomes null.
            val opts = arrayOf(
                    doc.titles.getOrNull(anno.ch),
                    "${ProgressMath.percent(doc.overall(anno.ch, anno.s))}%",
                    anno.note.ifBlank { null }?.let { "Note: $it" }
            )
            // Null parts are dropped before joining, so separators appear only between present
            // parts. For example, title "Ch 3", "42%" and no note give "Ch 3  ·  42%".
            val subtitle = opts.filterNotNull().joinToString("  ·  ")
            // Only type "bm" gets the bookmark icon, and every other type gets a dot. The color
            // index is clamped to 0..3, so 7 reads entry 3 and -1 reads entry 0.
            val icon: @Composable () -> Unit = {
                if (anno.type == "bm") {
                    AppIcon(AppIcons.bookmarkIcon(), null, tint = appColors().bookmark)
                } else {
                    // Highlight color dot.
                    Box(Modifier.size(Sizes.dot).background(Color(BookThemes.highlight[anno.color.coerceIn(0, 3)]), CircleShape))
                }
            }
            val trailing: @Composable () -> Unit = {
                AppIconButton({ deleteAnnoAction(local, anno, annos) }, "Delete", icon = AppIcons.Delete)
            }
            LabeledItem(title, subtitle = subtitle, subtitleAction = icon, valueAction = trailing, maxLines = 3,
                    action = { onAnnoClick(anno, last, sheet, doc, chapter, views, startAnchor, pendingId, ready, shown,
                        page, pages, anchor, sel) })
        }
    }

    /**
     * These functions take every state as a parameter, so they work without an instance.
     */
    companion object {
        @JvmStatic
        fun onAnnoClick(
                anno: Anno,
                last: Int,
                sheet: MutableIntState,
                doc: ReaderDoc,
                chapter: MutableIntState,
                views: Array<WebView?>,
                startAnchor: MutableIntState,
                pendingId: MutableState<String?>,
                ready: MutableState<Boolean>,
                shown: MutableState<Boolean>,
                page: MutableIntState,
                pages: MutableIntState,
                anchor: MutableIntState,
                sel: MutableState<Sel?>
        ) {
            // The arguments are forwarded in the same order, except that anno moves to the end.
            goAnno(last, sheet, doc, chapter, views, startAnchor, pendingId, ready, shown, page, pages, anchor,
                    sel, anno)
        }

        @JvmStatic
        fun deleteAnnoAction(book: LocalBook, anno: Anno, annos: MutableState<List<Anno>>) {
            // Assigning a new list to annos.value notifies the Compose readers of that state.
            annos.value = BookAnnos.remove(book.id, anno.id)
        }
    }
}
