/*
 * Builds the paged reader's bottom bar: a chapter, page and percent summary, a minutes-left line,
 * chapter boundary marks on the progress scrubber, and an action row. The class holds state
 * handles owned by its caller, reads them while composing and changes them only from callbacks.
 * Scrubbing writes a fraction into previewState, which drives the preview chapter title and
 * percent, and releasing hands the fraction to goPercent with the navigation state. The action row
 * is given to PagedBodyBarActions with the same handles, so both parts move the same reader.
 */
package `fun`.harshit.studybooks.ui

import android.webkit.WebView
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.data.ProgressMath
import `fun`.harshit.studybooks.data.ReaderDoc
import app.ui.ToastSink

internal class PagedBodyBottomBarSlot(
    private val last: Int,
    private val prevChapter: () -> Unit,
    private val nextChapter: () -> Unit,
    private val doc: ReaderDoc,
    private val overall: Float,
    private val chMinLeft: Int,
    private val bookMinLeft: Int,
    private val web: Array<WebView?>,
    private val previewState: MutableState<Float?>,
    private val chapterState: MutableIntState,
    private val pageState: MutableIntState,
    private val pagesState: MutableIntState,
    private val startAnchorState: MutableIntState,
    private val pendingIdState: MutableState<String?>,
    private val readyState: MutableState<Boolean>,
    private val shownState: MutableState<Boolean>,
    private val anchorState: MutableIntState,
    private val selState: MutableState<Sel?>,
    private val local: LocalBook,
    private val tts: ReaderTts,
    private val snack: ToastSink,
    private val ttsAt: IntArray,
    private val sheetState: MutableIntState,
    private val ttsOnState: MutableState<Boolean>,
    private val ttsPlayingState: MutableState<Boolean>,
    private val chromeState: MutableState<Boolean>,
    private val ttsResumeState: MutableState<Boolean>,
) {
    @Composable operator fun invoke(scope: AnimatedVisibilityScope) {
        // Null means no scrub is under way, which makes both previewCh and previewPct null.
        // Otherwise it is scaled by doc.total, so 0.5 with a total of 1000 looks for position 500.
        // With prefix [0, 300, 600] and every length above zero, that gives chapter 1.
        val preview = previewState.value
        // Chapter under the scrub preview: the last non-empty chapter starting at or before that position.
        val previewCh = preview?.let {
            (0..last).lastOrNull { doc.prefix[it] <= (preview * doc.total).toInt() && doc.lens[it] > 0 } ?: 0
        }

        // last is the final chapter index, so the previous button is off at chapter 0 and the next
        // button is off at last.
        val hasPrev = chapterState.intValue > 0
        val hasNext = chapterState.intValue < last
        val chapterInfo = buildString {
            // The chapter part is left out for single-chapter books. Counters are shown 1-based,
            // so pageState 0 with pagesState 12 reads "page 1 of 12".
            if (doc.count > 1) append("Chapter ${chapterState.intValue + 1} of ${doc.count}  \u00b7  ")
            append("page ${pageState.intValue + 1} of ${pagesState.intValue}")
            append("  \u00b7  ${ProgressMath.percent(overall)}%")
        }
        val infoLine = "${fmtMin(chMinLeft)} left in chapter  \u00b7  ${fmtMin(bookMinLeft)} in book"
        // The marks drop boundaries at 0 or 1, and distinct merges empty chapters that share a
        // prefix. remember(doc) rebuilds them only when doc changes.
        ReaderBottomBar(
            canPrev = hasPrev,
            canNext = hasNext,
            onPrev = { prevChapter() },
            onNext = { nextChapter() },
            title = chapterInfo,
            sub = infoLine,
            chapter = previewCh?.let { doc.titles[it] } ?: doc.titles.getOrNull(chapterState.intValue),
            chapterInfo = preview?.let { "${ProgressMath.percent(it)}%" } ?: chapterInfo,
            scrub = overall,
            // Chapter boundaries as fractions of the whole book
            ticks = remember(doc) {
                (1..<doc.count).map { ProgressMath.fraction(doc.prefix[it], doc.total) }
                    .filter { it > 0f && it < 1f }
                    .distinct()
            },
            chRead = previewState.value,
            onScrub = { previewState.value = it },
            onScrubEnd = {
                previewState.value = null
                goPercent(
                    doc, last, chapterState, web, startAnchorState, pendingIdState,
                    readyState, shownState, pageState, pagesState, anchorState, selState, it,
                )
            },
        ) {
            // A new PagedBodyBarActions is built on each composition and invoked at once, so it
            // always sees the current handles.
            ReaderBottomBarContent(
                local, tts, web, last, doc, snack, ttsAt, sheetState, ttsOnState, chapterState,
                ttsPlayingState, chromeState, anchorState, ttsResumeState, startAnchorState,
                pendingIdState, readyState, shownState, pageState, pagesState, selState,
            )()
        }
    }
}
