package `fun`.harshit.studybooks.ui

import app.ui.ToastSink as Q1_2
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.webkit.WebView
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import `fun`.harshit.studybooks.data.Anno
import `fun`.harshit.studybooks.data.AnnoExport
import `fun`.harshit.studybooks.data.BookAnnos
import `fun`.harshit.studybooks.data.BookPrefs
import `fun`.harshit.studybooks.data.BookStats
import `fun`.harshit.studybooks.data.ExportAnno
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.data.ProgressMath
import `fun`.harshit.studybooks.data.ReaderDoc
import org.json.JSONArray
import org.json.JSONObject

/**
 * Only highlights in the given chapter are passed, with short keys for id, start, end and colour.
 */
fun annoJson(annoState: MutableState<List<Anno>>, chapter: Int): String {
    val a = JSONArray(); annoState.value.filter { it.type == "hl" && it.ch == chapter }
        .forEach { a.put(JSONObject().put("id", it.id).put("s", it.s).put("e", it.e).put("c", it.color)) }
    return a.toString()
}

fun exportMarkdown(
    book: LocalBook,
    annoState: MutableState<List<Anno>>,
    doc: ReaderDoc,
    context: Context,
) {
    val md = AnnoExport.markdown(
        book.item.title, book.item.author,
        annoState.value.sortedWith(compareBy({ it.ch }, { it.s })).map {
            ExportAnno(
                it.type,
                doc.titles.getOrNull(it.ch)?.takeIf { doc.count > 1 },
                ProgressMath.percent(doc.overall(it.ch, it.s)),
                it.text, it.note,
            )
        },
    )
    // startActivity can throw when no app takes the share, and failure is dropped. NEW_TASK allows
    // a non-activity context.
    runCatching {
        context.startActivity(
            Intent.createChooser(
                Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, "Notes: ${book.item.title}")
                    .putExtra(Intent.EXTRA_TEXT, md), "Export notes"
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}

fun goAnno(
    maxChapter: Int,
    page: MutableIntState,
    doc: ReaderDoc,
    chapter: MutableIntState,
    views: Array<WebView?>,
    offset: MutableIntState,
    anchor: MutableState<String?>,
    loading: MutableState<Boolean>,
    ready: MutableState<Boolean>,
    pageStart: MutableIntState,
    pageCount: MutableIntState,
    pageLength: MutableIntState,
    selection: MutableState<Sel?>,
    a: Anno
): Unit {
    page.intValue = 0
    goChapter(
        maxChapter,
        doc,
        chapter,
        views,
        offset,
        anchor,
        loading,
        ready,
        pageStart,
        pageCount,
        pageLength,
        selection,
        a.ch.coerceIn(0, maxChapter),
        a.s
    )
}

private fun goChapter(
    chapterCount: Int,
    doc: ReaderDoc,
    chapter: MutableIntState,
    views: Array<WebView?>,
    offset: MutableIntState,
    anchor: MutableState<String?>,
    loading: MutableState<Boolean>,
    ready: MutableState<Boolean>,
    pageStart: MutableIntState,
    pageCount: MutableIntState,
    pageLength: MutableIntState,
    selection: MutableState<Sel?>,
    target: Int,
    off: Int,
    id: String? = null
) {
    // The valid range is 0 to chapterCount inclusive, so chapterCount is the highest chapter index
    // and not a count. Out-of-range targets are ignored.
    if (target !in 0..chapterCount) return
    // In the same chapter only the view scrolls and the paging state is kept. Any other chapter
    // resets state so it lays out afresh.
    if (target == chapter.intValue) {
        js(
            views,
            id?.let { "bk.goId(${JSONObject.quote(it)})" } ?: "bk.goOff($off)"
        )
        return
    }
    offset.intValue = off
    anchor.value = id
    chapter.intValue = target
    loading.value = false
    ready.value = false
    pageStart.intValue = 0
    pageCount.intValue = 1 // page count arrives from the reader once it paginates
    // Clamping to the chapter length turns the far offset from prevChapter into the chapter's end,
    // so pageLength never exceeds lens[target].
    pageLength.intValue = if (off > doc.lens[target]) doc.lens[target] else off
    selection.value = null
}

fun goPercent(
    doc: ReaderDoc,
    chapterCount: Int,
    chapter: MutableIntState,
    views: Array<WebView?>,
    offset: MutableIntState,
    anchor: MutableState<String?>,
    loading: MutableState<Boolean>,
    ready: MutableState<Boolean>,
    pageStart: MutableIntState,
    pageCount: MutableIntState,
    pageLength: MutableIntState,
    selection: MutableState<Sel?>,
    fraction: Float
): Unit {
    val target = (doc.total * fraction).toInt().coerceIn(0, doc.total)
    var chapterAt = 0
    for (i in 0..chapterCount)
        // This keeps the last non-empty chapter starting at or before the target, skipping empty
        // chapters. For example, with a total of 10000 and a fraction of 0.42, the target is 4200.
        if (doc.prefix[i] <= target && doc.lens[i] > 0) chapterAt = i
    goChapter(
        chapterCount,
        doc,
        chapter,
        views,
        offset,
        anchor,
        loading,
        ready,
        pageStart,
        pageCount,
        pageLength,
        selection,
        chapterAt,
        (target - doc.prefix[chapterAt]).coerceAtLeast(0)
    )
}

fun js(views: Array<WebView?>, s: String): Unit {
    // Only the first view runs scripts. A null view makes the call a no-op.
    views[0]?.evaluateJavascript(s, null)
}

private fun jsGet(views: Array<WebView?>, s: String, c: (String) -> Unit) {
    views[0]?.evaluateJavascript(s) { c(it.jsStr()) }
}

private fun nextChapter(
    maxChapter: Int,
    toast: Q1_2,
    chapter: MutableIntState,
    doc: ReaderDoc,
    views: Array<WebView?>,
    offset: MutableIntState,
    anchor: MutableState<String?>,
    loading: MutableState<Boolean>,
    ready: MutableState<Boolean>,
    pageStart: MutableIntState,
    pageCount: MutableIntState,
    pageLength: MutableIntState,
    selection: MutableState<Sel?>
) {
    if (chapter.intValue < maxChapter) {
        goChapter(
            maxChapter, doc, chapter, views, offset, anchor, loading, ready,
            pageStart, pageCount, pageLength, selection, chapter.intValue + 1, 0
        )
    } else {
        toast.a("End of the book", null, null)
    }
}

private fun prevChapter(
    chapter: MutableIntState,
    maxChapter: Int,
    doc: ReaderDoc,
    views: Array<WebView?>,
    offset: MutableIntState,
    anchor: MutableState<String?>,
    loading: MutableState<Boolean>,
    ready: MutableState<Boolean>,
    pageStart: MutableIntState,
    pageCount: MutableIntState,
    pageLength: MutableIntState,
    selection: MutableState<Sel?>
) {
    if (chapter.intValue > 0) {
        // a far offset lands on the previous chapter's last page
        goChapter(
            maxChapter, doc, chapter, views, offset, anchor, loading, ready,
            pageStart, pageCount, pageLength, selection, chapter.intValue - 1, 1000000000
        )
    }
}

/** timing: [0] last interaction, [1] when the current page was first shown, [2] that page's index. */
private fun onPageShown(
    timing: LongArray,
    doc: ReaderDoc,
    chapter: MutableIntState,
    pageStart: MutableIntState,
    pageCount: MutableIntState,
    pageLength: MutableIntState,
    ready: MutableState<Boolean>,
    selection: MutableState<Sel?>,
    page: Int,
    pages: Int,
    charOffset: Int,
    @Suppress("UNUSED_PARAMETER") ignored: Int
) {
    val now = SystemClock.elapsedRealtime()
    val lastPage = timing[2]
    // A negative stored page index means no page has been timed yet, so no sample is taken.
    if (lastPage >= 0L && page == lastPage.toInt() + 1) {
        val shownAt = timing[1]
        if (shownAt > 0L) {
            val seconds = (now - shownAt) / 1000.0f
            // Speed is sampled only on a one-page step forward shown for 4 to 150 seconds. For
            // example, 12000 characters over 10 pages is 1200 per page, about 200 words, and 60
            // seconds gives 200 words per minute.
            if (4.0f <= seconds && seconds <= 150.0f && pages > 0) {
                // reading speed in words per minute, about six characters a word
                BookStats.sample(doc.lens[chapter.intValue].toFloat() / pages / 6.0f / (seconds / 60.0f))
            }
        }
    }
    // The shown time is reset only when the page index changes, so a repeated report of the same
    // page keeps its original start time.
    if (page != timing[2].toInt()) {
        timing[1] = now
        timing[2] = page.toLong()
    }
    timing[0] = now
    pageStart.intValue = page
    pageCount.intValue = pages
    pageLength.intValue = charOffset
    ready.value = true
    selection.value = null
}

private fun onTap(
    timing: LongArray,
    selection: MutableState<Sel?>,
    views: Array<WebView?>,
    chromeShown: MutableState<Boolean>
) {
    timing[0] = SystemClock.elapsedRealtime()
    // While text is selected, a tap only clears the selection and leaves the chrome toggle alone.
    if (selection.value != null) {
        selection.value = null
        js(views, "bk.clearSel()")
    } else {
        chromeShown.value = !chromeShown.value
    }
}

private fun turnByDirection(forward: () -> Unit, back: () -> Unit, dir: Int) {
    if (dir > 0) forward() else back()
}

private fun onSizeChange(size: MutableIntState, value: Int, persist: Boolean) {
    size.intValue = value
    if (persist) BookPrefs.putSize(value)
}

private fun onSelectionChanged(
    selection: MutableState<Sel?>,
    text: String,
    start: Int,
    end: Int,
    left: Float,
    top: Float,
    right: Float,
    bottom: Float
) {
    // Blank text clears the selection. The text is trimmed but the start and end offsets are kept
    // as given.
    selection.value = if (text.isBlank()) null else Sel(text.trim(), start, end, left, top, right, bottom)
}

private fun onLinkClicked(
    doc: ReaderDoc,
    linkSheet: MutableState<Pair<String, String>?>,
    views: Array<WebView?>,
    maxChapter: Int,
    chapter: MutableIntState,
    offset: MutableIntState,
    anchor: MutableState<String?>,
    loading: MutableState<Boolean>,
    ready: MutableState<Boolean>,
    pageStart: MutableIntState,
    pageCount: MutableIntState,
    pageLength: MutableIntState,
    selection: MutableState<Sel?>,
    href: String,
    url: String
) {
    if (url.startsWith("http://") || url.startsWith("https://")) {
        linkSheet.value = Pair("Link", url)
    } else if (href.startsWith("#")) {
        // A bare fragment jumps within the current chapter without changing chapter state.
        js(views, "bk.goId(${JSONObject.quote(href.substring(1))})")
    } else {
        // The link's file path is read after the "_x/" marker with any fragment dropped. If no
        // chapter matches, the link does nothing.
        val path = Uri.decode(url.substringBefore('#')).substringAfter("_x/", "")
        // exact path first, else a chapter whose file name ends the link
        val target = doc.paths.indexOf(path).takeIf { it >= 0 }
            ?: doc.paths.indexOfFirst { it.isNotEmpty() && path.endsWith(it.substringAfterLast('/')) }
        if (target >= 0) {
            // A blank fragment becomes a null anchor, so the chapter opens at offset 0.
            val id = url.substringAfter('#', "")
            goChapter(
                maxChapter, doc, chapter, views, offset, anchor, loading, ready,
                pageStart, pageCount, pageLength, selection, target, 0, if (id.isBlank()) null else id
            )
        }
    }
}

private fun defineWord(
    word: String,
    linkSheet: MutableState<Pair<String, String>?>,
    defineTarget: MutableState<String?>
) {
    // The word is capped at 80 characters before it goes into the query.
    val url = "https://www.google.com/search?q=define+" + enc(word.take(80))
    linkSheet.value = Pair("Define", url)
    defineTarget.value = null
}

private fun saveHighlight(
    book: LocalBook,
    sel: Sel,
    chapter: MutableIntState,
    noteText: MutableState<String>,
    annoState: MutableState<List<Anno>>,
    pendingHighlight: MutableState<Sel?>
) {
    annoState.value = BookAnnos.add(
        book.id,
        Anno(
            BookAnnos.newId(), "hl", chapter.intValue, sel.s, sel.e,
            sel.text.take(600), 0, noteText.value.trim(), System.currentTimeMillis()
        )
    )
    pendingHighlight.value = null
}
