package `fun`.harshit.studybooks.ui

import android.annotation.SuppressLint
import android.os.SystemClock
import android.webkit.WebView
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.core.math.MathUtils
import app.ui.ConfirmDialog as DsDialog
import app.ui.SizeAdaptiveContent as DsSheet
import app.ui.LocalToastSink
import app.ui.Motion as SDef
import app.ui.SheetSize
import app.ui.pageGap
import `fun`.harshit.studybooks.data.BookAnnos
import `fun`.harshit.studybooks.data.BookPrefs
import `fun`.harshit.studybooks.data.BookProgress
import `fun`.harshit.studybooks.data.BookStats
import `fun`.harshit.studybooks.data.BookSync
import `fun`.harshit.studybooks.data.BooksRepo
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.data.ProgressMath
import `fun`.harshit.studybooks.data.ReaderDoc
import kotlinx.coroutines.delay
import kotlin.math.max
import kotlin.math.roundToInt

@SuppressLint("SetJavaScriptEnabled")
@Composable
private fun PagedBody(book: LocalBook, doc: ReaderDoc, onBack: () -> Unit, modifier: Modifier) {
    val ctx = LocalContext.current
    val snack = LocalToastSink.current
    val density = LocalDensity.current
    val last = doc.count - 1
    // Resume from the saved chapter and offset.
    val saved = remember(book.id) { BookProgress.get(book.id) }
    // Saved progress with a version below 2 counts chapters without the cover, so when the
    // document has a cover the index moves up by one. The result is clamped to 0..last in case the
    // book now has fewer chapters.
    val chapter = remember {
        mutableIntStateOf(MathUtils.clamp(
            saved?.let { if (it.ver < 2 && doc.hasCover) it.chapter + 1 else it.chapter } ?: 0, 0, last))
    }
    // A non-negative saved offset is used as is. Otherwise it is rebuilt from the fraction, e.g.
    // frac 0.25 of a 4000-char chapter gives offset 1000. The lookup uses the already clamped
    // chapter, so it stays in range.
    val chOffset = remember { mutableIntStateOf(saved?.let { if (it.off >= 0) it.off else (it.frac * doc.lens[chapter.intValue]).toInt() } ?: 0) }
    val pendingId = remember { mutableStateOf<String?>(null) }
    val pendingWord = remember { mutableStateOf<String?>(null) }
    val page = remember { mutableIntStateOf(0) }
    val pages = remember { mutableIntStateOf(1) }
    // The anchor is never negative, even when the offset is.
    val anchor = remember { mutableIntStateOf(max(0, chOffset.intValue)) }
    val ready = remember { mutableStateOf(false) }
    val shown = remember { mutableStateOf(false) }
    val uiVis = remember { mutableIntStateOf(0) }; val chrome = remember { mutableStateOf(true) }
    val panel = remember { mutableIntStateOf(0) }
    val sel = remember { mutableStateOf<Sel?>(null) }
    val annos = remember { mutableStateOf(BookAnnos.list(book.id)) }
    val hudFlash = remember { mutableIntStateOf(0) }
    val query = remember { mutableStateOf("") }
    val annoSel = remember { mutableIntStateOf(0) }
    val lastLog = remember { mutableStateOf("") }
    val webSheet = remember { mutableStateOf<Pair<String, String>?>(null) }
    val defineWord = remember { mutableStateOf<String?>(null) }
    val editAnno = remember { mutableStateOf<String?>(null) }
    val noteSel = remember { mutableStateOf<Sel?>(null) }
    val scrub = remember { mutableStateOf<Float?>(null) }
    val searchText = remember { mutableStateOf("") }
    val ttsOn = remember { mutableStateOf(false) }
    val ttsPlaying = remember { mutableStateOf(false) }
    val ttsResume = remember { mutableStateOf(false) }
    val ttsAt = remember { intArrayOf(0) }   // TTS read-from offset
    // [0] holds the time of the last reader activity.
    val eg = remember { longArrayOf(0L, -1L, -1L) }
    val webRefs = remember { arrayOfNulls<WebView?>(1) }
    val hinge = rememberBookHinge(); val rt = readerTheme(); val bgC = Color(rt.bg); val fgC = Color(rt.fg)
    val tts = remember { ReaderTts(ctx) }
    DisposableEffect(Unit) { onDispose { tts.shutdown() } }
    val bridge = remember { ReaderBridge() }
    // CSS is rebuilt only when the theme or type settings change, so recomposition does not reset the page.
    val _dsCss = remember(rt.bg, rt.fg, rt.accent, BookPrefs.font, BookPrefs.size, BookPrefs.spacing, BookPrefs.align, BookPrefs.dropCap) { bookCssFromPrefs(rt.bg, rt.fg, rt.accent) }
    val mg = BookPrefs.margin
    val flip = if (!SDef.enterAnimations() && BookPrefs.anim) 260 else 0
    val gap = pageGap()
    // Crossing into the next chapter starts at offset 0 with one page assumed. shown stays false
    // until the bridge reports the real layout.
    val nextPage: () -> Unit = {
        sel.value = null
        if (page.intValue + 1 < pages.intValue) {
            page.intValue += 1
        } else if (chapter.intValue < last) {
            pendingId.value = null
            chOffset.intValue = 0; anchor.intValue = 0; page.intValue = 0; pages.intValue = 1
            shown.value = false
            chapter.intValue += 1
        }
    }
    // Going back a chapter sets the offset to that chapter's full length, so the reader lands on
    // its last page rather than its first.
    val prevPage: () -> Unit = {
        sel.value = null
        if (page.intValue > 0) {
            page.intValue -= 1
        } else if (chapter.intValue > 0) {
            pendingId.value = null
            chapter.intValue -= 1
            chOffset.intValue = doc.lens[chapter.intValue]; anchor.intValue = chOffset.intValue
            page.intValue = 0; pages.intValue = 1
            shown.value = false
        }
    }
    // Only the chapter assignment is range-checked. Page, count and anchor are always taken from
    // the bridge. Any state report also counts as activity.
    bridge.setHState { ch, pg, count, at -> eg[0] = SystemClock.elapsedRealtime()
        if (ch in 0 until doc.count) chapter.intValue = ch; page.intValue = pg; pages.intValue = count; anchor.intValue = at
        shown.value = true; sel.value = null }
    bridge.setHLog { m -> lastLog.value = m }
    bridge.setHTap {
        eg[0] = SystemClock.elapsedRealtime()
        // A tap first dismisses an open selection. Only a tap with no selection toggles the
        // chrome.
        if (sel.value != null) { sel.value = null; webRefs[0]?.clearFocus() } else chrome.value = !chrome.value
    }
    bridge.setHEdge { forward -> if (forward) nextPage() else prevPage() }
    bridge.setHPinch { _, _ -> hudFlash.intValue++ }
    bridge.setHSel { text, ch, start, end, cfi, x, y -> sel.value = Sel(text, ch, start, end, cfi, x, y) }
    bridge.setHAnno { id -> editAnno.value = id }
    bridge.setHLink { href, title ->
        if (href.startsWith("#")) { pendingId.value = href.drop(1); sel.value = null } else webSheet.value = Pair(title, href)
    }
    // The chrome hides after 4.5 s only when no panel or selection is open. Any change to these
    // keys restarts the timer.
    LaunchedEffect(chrome.value, panel.intValue, sel.value) { if (chrome.value && panel.intValue == 0 && sel.value == null) { delay(4500); chrome.value = false } }
    // Each pinch restarts the 1 s window, so the HUD stays up while pinching continues.
    LaunchedEffect(hudFlash.intValue) { if (hudFlash.intValue > 0) { delay(1000); hudFlash.intValue = 0 } }
    LaunchedEffect(book.id) { BooksRepo.readerBook = book.id }
    DisposableEffect(Unit) { onDispose { BooksRepo.readerBook = null } }
    LaunchedEffect(ttsOn.value) { BooksRepo.readerTts = ttsOn.value }
    LaunchedEffect(ready.value) {
        // TTS requests are collected only once the reader is ready, and speech starts from the
        // current anchor.
        if (ready.value) BooksRepo.ttsRequest.collect { _ ->
            ttsAt[0] = anchor.intValue
            ttsOn.value = true
            panel.intValue = 0
            chrome.value = false
        }
    }
    // Reading time ticks only while speaking or after recent activity.
    LaunchedEffect(Unit) { while (true) { delay(15_000); if (ttsPlaying.value || SystemClock.elapsedRealtime() - eg[0] < 180_000L) BookStats.add(15, book.id) } }
    val overall = doc.overall(chapter.intValue, anchor.intValue)
    // Delayed effects and onDispose read these holders, so they see the latest position instead of
    // the values captured when they launched.
    val latest = rememberUpdatedState(Triple(chapter.intValue, anchor.intValue, overall))
    val latestAnnos = rememberUpdatedState(annos.value)
    LaunchedEffect(chapter.intValue, anchor.intValue) {
        // Nothing is saved before the first layout, so the restored starting values can't
        // overwrite stored progress.
        if (!ready.value) return@LaunchedEffect
        // Each position change cancels the pending save, so progress is written only after 700 ms
        // without movement.
        delay(700)
        val (ch, at, ov) = latest.value
        // An out-of-range chapter is saved with length 0 rather than indexing past lens.
        BookProgress.put(book.id, ch, ProgressMath.chapterFraction(at, if (ch >= 0 && ch < doc.lens.size) doc.lens[ch] else 0), ov, at)
    }
    LaunchedEffect(chapter.intValue, anchor.intValue, annos.value) {
        if (!ready.value) return@LaunchedEffect
        // The sync push waits for 25 s with no change in position or annotations.
        delay(25_000)
        val (ch, at, ov) = latest.value
        BookSync.push(book.id, book.item.title, ch, at, ov, annos.value)
    }
    // Leaving the reader saves and pushes at once, covering changes still inside the debounce
    // windows above.
    DisposableEffect(book.id) {
        onDispose {
            val (ch, at, ov) = latest.value
            BookProgress.put(book.id, ch, ProgressMath.chapterFraction(at, if (ch >= 0 && ch < doc.lens.size) doc.lens[ch] else 0), ov, at)
            BookSync.push(book.id, book.item.title, ch, at, ov, latestAnnos.value)
        }
    }
    // Hardware page keys do nothing until the WebView exists.
    ReaderWindow(rt.light, rt.bg) { forward -> if (webRefs[0] != null) { if (forward) nextPage() else prevPage() } }

    // Bookmarks that fall on the current page.
    val perPage = max(1, doc.lens[chapter.intValue] / max(1, pages.intValue))
    val bmarks = annos.value.filter {
        it.type == "bm" && it.ch == chapter.intValue && it.s >= anchor.intValue - 2 && it.s < anchor.intValue + perPage
    }
    val _wpm = BookStats.wpm()
    // Characters are turned into words at 6 per word, e.g. 9000 chars left is 1500 words, about 6
    // minutes at 250 wpm.
    val _remMin = (((doc.lens[chapter.intValue] - anchor.intValue).coerceAtLeast(0) / 6f) / _wpm).roundToInt()
    // Position in the book is the chapter's prefix plus the anchor, subtracted from the total.
    val _bookMin = (((doc.total - doc.prefix[chapter.intValue] - anchor.intValue).coerceAtLeast(0) / 6f) / _wpm).roundToInt()

    Box(
        modifier.fillMaxSize().background(bgC)
            .windowInsetsPadding(WindowInsets.systemBars.union(WindowInsets.displayCutout))
            .semantics { contentDescription = book.item.title }
    ) {
        BoxWithConstraints(Modifier.fillMaxSize()) {
            PagedBodyContent(hinge, mg, _dsCss, flip, webRefs, gap, last, doc, snack, book, tts, ttsAt, bridge, rt,
                fgC, overall, _remMin, bmarks, ready, uiVis, chOffset, chapter, annos, query, pendingId, pendingWord,
                ttsResume, ttsPlaying, shown, page, pages, anchor, sel, ttsOn, annoSel, chrome, hudFlash, density,
                ctx, noteSel, defineWord, webSheet)
        }
        AnimatedVisibility(
            chrome.value,
            Modifier.align(Alignment.TopCenter),
            enter = fadeIn(SDef.fadeSpec(200)) + slideInVertically(SDef.slideSpec()) { -it },
            exit = fadeOut(SDef.exitSpec()) + slideOutVertically(SDef.exitSpec()) { -it }
        ) {
            ReaderTopBar(book, onBack, bmarks, snack, webRefs, doc, ctx, annos, anchor, chapter, panel)
        }
        AnimatedVisibility(
            chrome.value,
            Modifier.align(Alignment.BottomCenter),
            enter = fadeIn(SDef.fadeSpec(200)) + slideInVertically(SDef.slideSpec()) { it },
            exit = fadeOut(SDef.exitSpec()) + slideOutVertically(SDef.exitSpec()) { it }
        ) {
            ReaderBottomBar(last, prevPage, nextPage, doc, overall, _remMin, _bookMin, webRefs, scrub, chapter, page,
                pages, chOffset, pendingId, ready, shown, anchor, sel, book, tts, snack, ttsAt, panel, ttsOn,
                ttsPlaying, chrome, ttsResume)
        }
    }

    // The panel codes are 0 none, 1 style, 2 contents, 3 notes and 4 search.
    if (panel.intValue == 1) {
        DsSheet({ panel.intValue = 0 }) { ReaderStyleSheet(panel) }
    }
    if (panel.intValue == 2) {
        DsSheet({ panel.intValue = 0 }, null, listOf(SheetSize.Large)) {
            ContentsSheet(panel, chapter, doc, last, webRefs, chOffset, pendingId, ready, shown, page, pages, anchor, sel)
        }
    }
    if (panel.intValue == 3) {
        DsSheet({ panel.intValue = 0 }, null, listOf(SheetSize.Large)) {
            NotesSheet(panel, annos, doc, last, webRefs, book, chapter, chOffset, pendingId, ready, shown, page, pages,
                anchor, sel, ctx)
        }
    }
    if (panel.intValue == 4) {
        DsSheet({ panel.intValue = 0 }, null, listOf(SheetSize.Large)) {
            SearchSheet(doc, searchText, panel, webRefs, last, chapter, pendingWord, chOffset, pendingId, ready, shown,
                page, pages, anchor, sel)
        }
    }
    webSheet.value?.let { (title, url) -> DsWebSheet(title, url) { webSheet.value = null } }
    defineWord.value?.let { w ->
        DefineSheet(w, { webSheet.value = w to w; defineWord.value = null }, { defineWord.value = null })
    }
    noteSel.value?.let { s ->
        val note = remember { mutableStateOf("") }
        DsDialog("Add a note", { noteSel.value = null }, "Save", {
            BookAnnos.addNote(book.id, chapter.intValue, s, note.value)
            annos.value = BookAnnos.list(book.id)
            noteSel.value = null
        }, null, "\u201c" + s.text.take(160) + "\u201d", false) {
            OutlinedTextField(note.value, { note.value = it }, Modifier.fillMaxWidth())
        }
    }
    editAnno.value?.let { id ->
        val anno = annos.value.firstOrNull { it.id == id }
        // If the highlight was removed while its dialog was pending, the dialog closes instead.
        if (anno == null) {
            editAnno.value = null
        } else {
            // Keyed on id, so opening a different highlight reloads its note and colour.
            val note = remember(id) { mutableStateOf(anno.note) }
            val color = remember(id) { mutableIntStateOf(anno.color) }
            val quote = "\u201c" + anno.text.take(240) + "\u201d"
            DsDialog("Highlight", { editAnno.value = null }, "Save", {
                BookAnnos.update(book.id, anno.id, note.value, color.intValue)
                annos.value = BookAnnos.list(book.id)
                editAnno.value = null
            }, "Close", quote, false) {
                HighlightEditor(note, book, id, color, annos, editAnno)
            }
        }
    }
}
