package `fun`.harshit.studybooks.ui

import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.studybooks.data.Anno
import `fun`.harshit.studybooks.data.BookAnnos
import `fun`.harshit.studybooks.data.BookPrefs
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.data.ReaderDoc
import `fun`.harshit.studybooks.sync.BooksIngest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.ui.ButtonStyle
import app.ui.ErrorState as ErrorNote
import app.ui.Button as KitButton
import app.ui.ShimmerLines as SkeletonLines
import app.ui.ToastSink
import app.ui.spacingLarge as padLoading
import app.ui.spacingLarge as padScreen

/** Saves the edited note and colour of [anno] and closes the editor. */
private fun saveAnnoEdit(
    book: LocalBook, anno: Anno, noteText: MutableState<String>, noteColor: MutableIntState,
    annos: MutableState<List<Anno>>, editing: MutableState<String?>,
) {
    annos.value = BookAnnos.update(book.id, anno.copy(note = noteText.value.trim(), color = noteColor.intValue))
    editing.value = null
}

/** Removes the bookmarks on the current page, or bookmarks the page if it has none. */
private fun toggleBookmark(
    marks: List<Anno>, toast: ToastSink, book: LocalBook, annos: MutableState<List<Anno>>,
    page: MutableIntState, chapter: MutableIntState, views: Array<WebView?>,
) {
    if (marks.isNotEmpty()) {
        for (anno in marks) {
            annos.value = BookAnnos.remove(book.id, anno.id)
        }
        toast.show("Bookmark removed", null, null)
    } else {
        jsGet(views, "bk.snip(${page.intValue})") { snip ->
            annos.value = BookAnnos.add(
                book.id,
                Anno(
                    BookAnnos.newId(), "", chapter.intValue, page.intValue, page.intValue + 1,
                    snip.take(160), 0, "", System.currentTimeMillis(),
                ),
            )
            toast.show("Bookmarked", null, null)
        }
    }
}

/**
 * Reads the chunk at [chunk] aloud and then goes on with the following one. When the chapter
 * has no more chunks, moves on to the next chapter, or stops after the last one.
 */
private fun ttsNext(
    lastChapter: Int, toast: ToastSink, ttsPos: IntArray, tts: ReaderTts, speaking: MutableState<Boolean>,
    chapter: MutableIntState, ttsResume: MutableState<Boolean>, doc: ReaderDoc, views: Array<WebView?>,
    pageCount: MutableIntState, chapterHtml: MutableState<String>, chapterReady: MutableState<Boolean>,
    pendingAnchor: MutableState<String?>, pendingPage: MutableIntState, loadSeq: MutableIntState,
    page: MutableIntState, jumpTarget: MutableState<Pair<Int, Int>?>, book: LocalBook,
    readAloudOn: MutableState<Boolean>, chunk: Int,
) {
    jsGet(views, "bk.chunk($chunk)") { reply ->
        if (!speaking.value) return@jsGet
        // The reply holds the chunk's start, its end and its text.
        val parts = reply.split(*charArrayOf(), limit = 3)
        if (reply.isEmpty() || parts.size < 3) {
            if (chapter.intValue < lastChapter) {
                ttsResume.value = true
                goChapter(
                    lastChapter, doc, chapter, views, pageCount, chapterHtml, chapterReady, pendingAnchor,
                    pendingPage, loadSeq, page, jumpTarget, chapter.intValue + 1, 0,
                )
            } else {
                toast.show("Finished reading aloud", null, null)
                ttsStop(book, tts, chapter, readAloudOn, speaking, views)
            }
        } else {
            val start = parts[0].toInt()
            val end = parts[1].toInt()
            ttsPos[0] = start
            val rate = (if (BookPrefs.ttsRate > 0) BookPrefs.ttsRate else 100) / 100f
            tts.speak(
                "${chapter.intValue}:$start", parts[2], rate,
                { js(views, "$start,$end)") },
                {
                    if (speaking.value) {
                        ttsNext(
                            lastChapter, toast, ttsPos, tts, speaking, chapter, ttsResume, doc, views, pageCount,
                            chapterHtml, chapterReady, pendingAnchor, pendingPage, loadSeq, page, jumpTarget,
                            book, readAloudOn, end,
                        )
                    }
                },
            )
            // Prepare the following chunk while this one is spoken.
            jsGet(views, "bk.chunk($end)") { next ->
                val ahead = next.split(*charArrayOf(), limit = 3)
                if (ahead.size >= 3) {
                    tts.prefetch(ahead[2])
                }
            }
        }
    }
}

private fun ttsStart(
    book: LocalBook, chapter: MutableIntState, readAloudOn: MutableState<Boolean>, speaking: MutableState<Boolean>,
    ttsProgress: MutableIntState, ttsPaused: MutableState<Boolean>, page: MutableIntState, lastChapter: Int,
    toast: ToastSink, ttsPos: IntArray, tts: ReaderTts, ttsResume: MutableState<Boolean>, doc: ReaderDoc,
    views: Array<WebView?>, pageCount: MutableIntState, chapterHtml: MutableState<String>,
    chapterReady: MutableState<Boolean>, pendingAnchor: MutableState<String?>, pendingPage: MutableIntState,
    loadSeq: MutableIntState, jumpTarget: MutableState<Pair<Int, Int>?>,
) {
    BooksIngest.readAloud(book.id, true, chapter.intValue)
    readAloudOn.value = true
    speaking.value = true
    ttsProgress.intValue = 0
    ttsPaused.value = false
    ttsNext(
        lastChapter, toast, ttsPos, tts, speaking, chapter, ttsResume, doc, views, pageCount, chapterHtml,
        chapterReady, pendingAnchor, pendingPage, loadSeq, page, jumpTarget, book, readAloudOn, page.intValue,
    )
}

private fun ttsStop(
    book: LocalBook, tts: ReaderTts, chapter: MutableIntState, readAloudOn: MutableState<Boolean>,
    speaking: MutableState<Boolean>, views: Array<WebView?>,
) {
    BooksIngest.readAloud(book.id, false, chapter.intValue)
    readAloudOn.value = false
    speaking.value = false
    tts.stop()
    js(views, "")
}

/** Turns the page in [dir]; when the chapter has no page that way, moves to the next or previous chapter. */
private fun turnPage(views: Array<WebView?>, nextChapter: () -> Unit, prevChapter: () -> Unit, dir: Int) {
    val view = views[0]
    if (view != null) {
        view.evaluateJavascript("bk.turn($dir)") { turned ->
            if (turned == "false") {
                if (dir > 0) {
                    nextChapter()
                } else {
                    prevChapter()
                }
            }
        }
    }
}

@Composable
private fun PagedReader(book: LocalBook, onBack: () -> Unit, modifier: Modifier) {
    val loaded by produceState<Result<ReaderDoc>?>(null, book.id) {
        value = withContext(Dispatchers.IO) { runCatching { BooksIngest.loadDoc(book) } }
    }
    val result = loaded
    val theme = readerTheme()
    if (result == null || result.isFailure) {
        ReaderWindow(theme.light, theme.bg)
    }
    when {
        result == null -> Box(
            modifier.fillMaxSize().background(readerBg())
                .windowInsetsPadding(WindowInsets.systemBars).padding(padLoading),
        ) {
            SkeletonLines(null, 6, 0f, listOf(0.9f, 1f, 0.8f, 1f, 0.7f, 0.5f))
        }
        result.isFailure -> Column(
            modifier.fillMaxSize().background(readerBg())
                .windowInsetsPadding(WindowInsets.systemBars).padding(padScreen),
        ) {
            val message = result.exceptionOrNull()?.message ?: "This book could not be opened."
            ErrorNote(message, action = null, title = "Could not open the book")
            KitButton("Close", onBack, Modifier.align(Alignment.CenterHorizontally), ButtonStyle.Tonal)
        }
        else -> PagedBody(book, result.getOrThrow(), onBack, modifier)
    }
}
