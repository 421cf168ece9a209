/*
 * Lists one row per chapter title. The chapter being read is marked with a check and "Reading
 * now", and every other row shows where that chapter starts as a percent of the book. Tapping a
 * row closes the sheet and calls goChapter with the shared navigation state and the row's index.
 */
package `fun`.harshit.studybooks.ui

import android.webkit.WebView
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import `fun`.harshit.studybooks.data.ProgressMath
import `fun`.harshit.studybooks.data.ReaderDoc
import app.ui.LabeledItem

// Marker shown beside the chapter currently being read
private val readingNowMark: @Composable () -> Unit = { Icon(Icons.Filled.Check, contentDescription = null) }

internal class ChapterListItemContent(
    private val doc: ReaderDoc,
    private val last: Int,
    private val views: Array<WebView?>,
    private val chapterState: MutableIntState,
    private val sheetState: MutableIntState,
    private val startAnchorState: MutableIntState,
    private val pendingIdState: MutableState<String?>,
    private val readyState: MutableState<Boolean>,
    private val shownState: MutableState<Boolean>,
    private val pageState: MutableIntState,
    private val pagesState: MutableIntState,
    private val anchorState: MutableIntState,
    private val selState: MutableState<Sel?>,
) {
    @Composable operator fun invoke() {
        // Rows are keyed by index, so each title keeps its composition slot across recompositions.
        doc.titles.forEachIndexed { i, t ->
            key(i) {
                // This reads chapterState, so the check mark moves when the reader changes
                // chapter.
                val current = i == chapterState.intValue
                // The percent comes from doc.prefix[i] as a share of doc.total, which gives the
                // chapter's start position rather than how much has been read. The sheet is set to
                // 0 before goChapter runs.
                LabeledItem(
                    t,
                    subtitle = if (current) "Reading now" else "${ProgressMath.percent(ProgressMath.fraction(doc.prefix[i], doc.total))}%",
                    valueAction = if (current) readingNowMark else null,
                    action = {
                        sheetState.intValue = 0
                        goChapter(
                            last, doc, chapterState, views, startAnchorState, pendingIdState,
                            readyState, shownState, pageState, pagesState, anchorState, selState, i, 0,
                        )
                    },
                    maxLines = 2,
                )
            }
        }
    }
}
