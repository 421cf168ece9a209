/*
 * Opens a local book in a reader: PDF and CBZ books go to the image reader, and every other format
 * is loaded into a ReaderDoc off the main thread and shown by PagedBody. PagedBody holds all
 * reader state in remembered Compose holders and drives a WebView page engine, sending calls
 * through js and jsGet and receiving page, tap, selection and link reports through ReaderBridge.
 * Every chapter jump goes through goChapter, which resets the page state and the ready flags;
 * PagedBodyLoad then lays the new chapter out and consumes any pending id, search or read-aloud
 * resume. Position is saved shortly after the reader stops moving and again on dispose, and
 * read-aloud chains chunk to chunk through ttsNext. ReaderWindow sets up the host window for
 * reading and restores it when it leaves.
 */
package `fun`.harshit.studybooks.ui

import java.net.URLEncoder
import `fun`.harshit.studybooks.data.BookTheme
import android.view.ActionMode
import androidx.compose.ui.graphics.toArgb
import android.view.View
import android.view.Window
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.data.ProgressMath
import `fun`.harshit.studybooks.data.ReaderDoc
import app.ui.GripRadius
import app.ui.ScrubberHeight
import app.ui.TickWidth
import app.ui.TrackThickness
import app.ui.appColors
import android.annotation.SuppressLint
import android.os.SystemClock
import android.webkit.WebView
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.core.math.MathUtils
import app.ui.ConfirmDialog
import app.ui.SizeAdaptiveContent as DsSheet
import app.ui.LocalToastSink
import app.ui.Motion
import app.ui.SheetSize
import app.ui.pageGap
import `fun`.harshit.studybooks.data.BookAnnos
import `fun`.harshit.studybooks.data.BookPrefs
import `fun`.harshit.studybooks.data.BookProgress
import `fun`.harshit.studybooks.data.BookStats
import `fun`.harshit.studybooks.data.BookSync
import `fun`.harshit.studybooks.data.BooksRepo
import kotlinx.coroutines.delay
import kotlin.math.max
import kotlin.math.roundToInt
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import `fun`.harshit.studybooks.data.Anno
import `fun`.harshit.studybooks.sync.BooksIngest
import `fun`.harshit.studybooks.data.BookDocs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.ui.ButtonStyle
import app.ui.ErrorState
import app.ui.Button
import app.ui.ShimmerLines
import app.ui.spacingMedium
import app.ui.ToastSink
import app.ui.spacingLarge
import androidx.compose.material3.Text
import `fun`.harshit.studybooks.BooksEnv
import app.ui.ButtonKind
import app.ui.appTheme
import app.ui.spacingSmall
import app.ui.sectionSpacing
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import android.content.Context
import android.content.Intent
import android.net.Uri
import `fun`.harshit.studybooks.data.AnnoExport
import `fun`.harshit.studybooks.data.ExportAnno
import org.json.JSONArray
import org.json.JSONObject
import android.app.Activity
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.view.KeyEvent
import android.view.WindowManager
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.setValue
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.Dp
import androidx.window.layout.WindowInfoTracker
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import `fun`.harshit.studybooks.data.BookThemes
import app.ui.Dimens
import app.ui.DsShapes
import app.ui.ThemeAccessors
import app.ui.Sizes
import app.ui.panel
import app.ui.ComponentsKt2.dsPressable

// PDF and CBZ books open in the image reader; every other format in the paged reader.
@Composable
internal fun BookReaderPane(book: LocalBook, action: () -> Unit, modifier: Modifier = Modifier) {
    // The extension is lower-cased before the comparison, so "PDF" or "Cbz" also opens in the
    // image reader.
    if (book.ext.lowercase() == "pdf" || book.ext.lowercase() == "cbz") {
        ImageReader(book, action, modifier)
    } else {
        PagedReader(book, action, modifier)
    }
}

/** Scrubber: a rounded track filled up to the position, a tick line per marker and a round grip.
 *  Dragging previews a position; lifting the finger commits it. */
@Composable
internal fun BookScrubber(progress: Float, ticks: List<Float>, previewProgress: Float?, onPreview: (Float) -> Unit, onCommit: (Float) -> Unit, modifier: Modifier = Modifier) {
    // A pending preview is shown in place of the committed progress.
    val position = ProgressMath.clamp01(previewProgress ?: progress)
    // The colours are read during composition and captured by the draw lambda, so a theme change
    // takes effect on the next recomposition.
    val primary = appColors().primary
    val stroke = appColors().stroke
    val bookmark = appColors().bookmark
    Box(
        modifier
            .fillMaxWidth()
            .height(ScrubberHeight)
            .semantics { bookScrubberDescription(position, this) }
            .pointerInput(Unit) {
                // Each touch previews at once, keeps previewing while the same pointer stays
                // pressed, and commits the last fraction when that pointer lifts or drops out of
                // the event. With a 400 px wide bar, a finger at x = 100 gives 0.25; dragging past
                // either end clamps to 0 or 1.
                awaitEachGesture {
                    val down = awaitFirstDown()
                    var fraction = ProgressMath.clamp01(down.position.x / size.width)
                    onPreview(fraction)
                    while (true) {
                        // Only the first finger is followed; other pointers in the same event are
                        // ignored.
                        val change = awaitPointerEvent().changes.firstOrNull { it.id == down.id } ?: break
                        if (!change.pressed) break
                        fraction = ProgressMath.clamp01(change.position.x / size.width)
                        onPreview(fraction)
                        // Consuming each move keeps enclosing gesture handlers from acting on the
                        // same drag.
                        change.consume()
                    }
                    onCommit(fraction)
                }
            }
            .drawBehind { drawScrubber(stroke, primary, position, ticks, bookmark, this) }
    )
}

/**
 * Gives screen readers the shown position as a percentage, so a pending preview is announced
 * instead of the committed value.
 */
private fun bookScrubberDescription(position: Float, semantics: SemanticsPropertyReceiver) {
    semantics.contentDescription = "Position in the book, " + ProgressMath.percent(position) + " percent"
}

/**
 * Paints in order: the full-width track, the fill from the left edge to the fraction, the marker
 * ticks, then the grip, so the grip sits over any tick at the same spot. A corner radius of half
 * the thickness gives pill-shaped ends. Each tick reaches 1.2 track thicknesses above and below
 * the centre line. With a 300 px width and a fraction of 0.5, the fill is 150 px wide and the grip
 * is centred at x = 150.
 */
private fun drawScrubber(trackColor: Color, fillColor: Color, fraction: Float, ticks: List<Float>, tickColor: Color, drawScope: DrawScope) {
    with(drawScope) {
        val thickness = TrackThickness.toPx()
        val centerY = size.height / 2.0f
        val half = thickness / 2
        val top = centerY - half
        drawRoundRect(trackColor, Offset(0.0f, top), Size(size.width, thickness), CornerRadius(half, half))
        drawRoundRect(fillColor, Offset(0.0f, top), Size(size.width * fraction, thickness), CornerRadius(half, half))
        for (tick in ticks) {
            val x = size.width * tick
            val reach = 1.2f * thickness
            drawLine(tickColor, Offset(x, centerY - reach), Offset(x, reach + centerY), TickWidth.toPx())
        }
        drawCircle(fillColor, GripRadius.toPx(), Offset(size.width * fraction, centerY))
    }
}


@SuppressLint("SetJavaScriptEnabled")
@Composable
internal fun PagedBody(book: LocalBook, doc: ReaderDoc, onBack: () -> Unit, modifier: Modifier) {
    val ctx = LocalContext.current
    val snack = LocalToastSink.current
    val density = LocalDensity.current
    // Index of the last chapter. Callers pass it as the inclusive upper bound for chapter moves.
    val last = doc.count - 1
    // Resume from the saved chapter and offset.
    val saved = remember(book.id) { BookProgress.get(book.id) }
    // A save with ver below 2 is moved one chapter forward when the document has a cover, and the
    // result is clamped to 0..last. For example, a saved chapter 3 opens as chapter 4.
    val chapter = remember {
        mutableIntStateOf(MathUtils.clamp(
            saved?.let { if (it.ver < 2 && doc.hasCover) it.chapter + 1 else it.chapter } ?: 0, 0, last))
    }
    // A saved character offset is used when it is non-negative. Otherwise the saved fraction is
    // scaled by the restored chapter's length: 0.5 of a 10 000-character chapter starts at 5000.
    // This reads chapter after its clamp, so the index is always valid.
    val chOffset = remember { mutableIntStateOf(saved?.let { if (it.off >= 0) it.off else (it.frac * doc.lens[chapter.intValue]).toInt() } ?: 0) }
    // An element id to jump to once the next chapter is laid out; goChapter sets it and
    // PagedBodyLoad consumes it.
    val pendingId = remember { mutableStateOf<String?>(null) }
    // A search query and match number that PagedBodyLoad passes to bk.find after a load, then
    // clears.
    val pendingWord = remember { mutableStateOf<Pair<String, Int?>?>(null) }
    val page = remember { mutableIntStateOf(0) }
    val pages = remember { mutableIntStateOf(1) }
    // The character offset of the shown page. onPageShown and goChapter update it, and the
    // progress, bookmark and time estimates are all measured from it.
    val anchor = remember { mutableIntStateOf(max(0, chOffset.intValue)) }
    // True once the chapter has loaded; goChapter clears it. The TTS collector and the progress
    // effects wait for it.
    val ready = remember { mutableStateOf(false) }
    // Set by onPageShown when the engine reports a page; goChapter clears it.
    val shown = remember { mutableStateOf(false) }
    val loadTick = remember { mutableIntStateOf(0) }; val chrome = remember { mutableStateOf(true) }
    val panel = remember { mutableIntStateOf(0) }
    val sel = remember { mutableStateOf<Sel?>(null) }
    val annos = remember { mutableStateOf(BookAnnos.list(book.id)) }
    val hudFlash = remember { mutableIntStateOf(0) }
    val loadError = remember { mutableStateOf("") }
    val webKey = remember { mutableIntStateOf(0) }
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
    // One-slot array so the TTS callbacks can record the start of the chunk being spoken without
    // causing recomposition.
    val ttsAt = remember { intArrayOf(0) }   // TTS read-from offset
    // [0] holds the time of the last reader activity.
    val timing = remember { longArrayOf(0L, -1L, -1L) }
    // A single slot holding the chapter WebView, shared with every helper. While it is null, js
    // and jsGet do nothing.
    val webRefs = remember { arrayOfNulls<WebView?>(1) }
    val hinge = rememberBookHinge(); val rt = readerTheme(); val bgC = Color(rt.bg); val fgC = Color(rt.fg)
    val tts = remember { ReaderTts(ctx) }
    DisposableEffect(Unit) { TtsShutdownEffect(tts) }
    // Leaving while reading aloud ends the read-aloud session too (nothing is sent when none is open).
    DisposableEffect(Unit) { onDispose { BooksIngest.readAloud(book.id, false, chapter.intValue) } }
    val bridge = remember { ReaderBridge() }
    // CSS is rebuilt only when the theme or type settings change, so recomposition does not reset the page.
    val css = remember(rt.bg, rt.fg, rt.accent, BookPrefs.font, BookPrefs.size, BookPrefs.spacing, BookPrefs.align, BookPrefs.dropCap) { bookCssFromPrefs(rt.bg, rt.fg, rt.accent) }
    val margin = BookPrefs.margin
    // The page-flip duration is 260 unless the system has reduced animations or the book
    // preference turns them off, in which case it is 0.
    val flip = if (!Motion.animationsReduced() && BookPrefs.anim) 260 else 0
    val gap = pageGap()
    // Chapter moves; page turns belong to the engine in the WebView (turnPage, bk.turn).
    val nextCh: () -> Unit = { nextChapter(last, snack, chapter, doc, webRefs, chOffset, pendingId, ready, shown, page, pages, anchor, sel) }
    val prevCh: () -> Unit = { prevChapter(chapter, last, doc, webRefs, chOffset, pendingId, ready, shown, page, pages, anchor, sel) }
    // The engine reports (tok, page, pages, anchor, len); the bridge drops tok. Any report counts as activity.
    bridge.hState = { pg, count, at, len -> onPageShown(timing, doc, chapter, page, pages, anchor, shown, sel, pg, count, at, len) }
    bridge.hLog = { m -> lastLog.value = m }
    // A tap first dismisses an open selection; only a tap with no selection toggles the bars.
    bridge.hTap = { onTap(timing, sel, webRefs, chrome) }
    // Edge swipes move whole chapters: a positive direction goes to the next chapter, anything
    // else to the previous one.
    bridge.hEdge = { dir -> turnByDirection(nextCh, prevCh, dir) }
    // A pinch writes the live text size into hudFlash so it can be shown briefly. The size is
    // saved to prefs only when the gesture ends.
    bridge.hPinch = { size, end -> onSizeChange(hudFlash, size, end) }
    bridge.hSel = { text, start, end, l, t, r, b -> onSelectionChanged(sel, text, start, end, l, t, r, b) }
    bridge.hAnno = { id -> editAnno.value = id }
    // Links are routed by onLinkClicked: to a web sheet, to an id in the chapter, or to another
    // chapter.
    bridge.hLink = { href, abs -> onLinkClicked(doc, webSheet, webRefs, last, chapter, chOffset, pendingId, ready, shown, page, pages, anchor, sel, href, abs) }
    // Hides the bars 4.5 seconds after they appear, but only while no sheet and no selection is
    // open. Any change to these three keys restarts the timer.
    LaunchedEffect(chrome.value, panel.intValue, sel.value) { if (chrome.value && panel.intValue == 0 && sel.value == null) { delay(4500); chrome.value = false } }
    // Any new positive value restarts the one-second countdown, so the size readout stays up until
    // a second after the last pinch change.
    LaunchedEffect(hudFlash.intValue) { if (hudFlash.intValue > 0) { delay(1000); hudFlash.intValue = 0 } }
    LaunchedEffect(book.id) { BooksRepo.readerBook = book.id }
    // Clears the open book and read-aloud flag in the repository when the reader leaves.
    DisposableEffect(Unit) { onDispose { BooksRepo.readerBook = null; BooksRepo.readerTts = false } }
    LaunchedEffect(ttsOn.value) { BooksRepo.readerTts = ttsOn.value }
    // The collector is cancelled whenever ready turns false during a chapter change, and started
    // again once the next chapter is ready.
    LaunchedEffect(ready.value) {
        // TTS requests are collected only once the reader is ready.
        if (ready.value) BooksRepo.ttsRequest.collect(PagedBodyTtsCollector(ttsOn, book, chapter, ttsPlaying, panel, chrome, anchor,
            last, snack, ttsAt, tts, ttsResume, doc, webRefs, chOffset, pendingId, ready, shown, page, pages, sel))
    }
    // Reading time ticks only while speaking or after recent activity.
    LaunchedEffect(Unit) { while (true) { delay(15_000); if (ttsPlaying.value || SystemClock.elapsedRealtime() - timing[0] < 180_000L) BookStats.add(15, book.id) } }
    val overall = doc.overall(chapter.intValue, anchor.intValue)
    // rememberUpdatedState lets the delayed effects and the dispose handler read the newest
    // chapter, offset and overall position without being restarted by them.
    val latest = rememberUpdatedState(Triple(chapter.intValue, anchor.intValue, overall))
    val latestAnnos = rememberUpdatedState(annos.value)
    // Every chapter or offset change restarts this effect, so progress is written once, 700 ms
    // after movement stops. Nothing is written before the chapter is ready. The chapter length
    // falls back to 0 for an index outside lens.
    LaunchedEffect(chapter.intValue, anchor.intValue) {
        if (!ready.value) return@LaunchedEffect
        delay(700)
        val (ch, at, ov) = latest.value
        BookProgress.put(book.id, ch, ProgressMath.chapterFraction(at, if (ch >= 0 && ch < doc.lens.size) doc.lens[ch] else 0), ov, at)
    }
    // Pushes to sync 25 seconds after the last change of position or annotations. Each new change
    // restarts the wait, so steady reading pushes only after a pause.
    LaunchedEffect(chapter.intValue, anchor.intValue, annos.value) {
        if (!ready.value) return@LaunchedEffect
        delay(25_000)
        val (ch, at, ov) = latest.value
        BookSync.push(book.id, book.item.title, ch, at, ov, annos.value)
    }
    // On leaving, both the local save and the sync push run with the latest values. Unlike the
    // delayed effects, this does not wait for ready.
    DisposableEffect(book.id) {
        onDispose {
            val (ch, at, ov) = latest.value
            BookProgress.put(book.id, ch, ProgressMath.chapterFraction(at, if (ch >= 0 && ch < doc.lens.size) doc.lens[ch] else 0), ov, at)
            BookSync.push(book.id, book.item.title, ch, at, ov, latestAnnos.value)
        }
    }
    // Volume-key turns are ignored until a WebView is present.
    ReaderWindow(rt.light, rt.bg) { dir -> if (webRefs[0] != null) turnPage(webRefs, nextCh, prevCh, dir) }

    // Bookmarks that fall on the current page.
    val perPage = max(1, doc.lens[chapter.intValue] / max(1, pages.intValue))
    val bmarks = annos.value.filter {
        it.type == "bm" && it.ch == chapter.intValue && it.s >= anchor.intValue - 2 && it.s < anchor.intValue + perPage
    }
    // Six characters are counted as one word. With 6000 characters left in the chapter and 200
    // words a minute, that is 1000 words, or 5 minutes. The book figure counts from the current
    // offset to the end of doc.total.
    val wpm = BookStats.wpm()
    val remMin = (((doc.lens[chapter.intValue] - anchor.intValue).coerceAtLeast(0) / 6f) / wpm).roundToInt()
    val bookMin = (((doc.total - doc.prefix[chapter.intValue] - anchor.intValue).coerceAtLeast(0) / 6f) / wpm).roundToInt()

    Box(
        modifier.fillMaxSize().background(bgC)
            .windowInsetsPadding(WindowInsets.systemBars.union(WindowInsets.displayCutout))
            .semantics { contentDescription = book.item.title }
    ) {
        BoxWithConstraints(Modifier.fillMaxSize()) {
            PagedBodyContent(hinge, margin, css, flip, webRefs, gap, last, doc, snack, book, tts, ttsAt, bridge, rt,
                fgC, overall, remMin, bmarks, ready, loadTick, chOffset, chapter, annos, loadError, pendingId, pendingWord,
                ttsResume, ttsPlaying, shown, page, pages, anchor, sel, ttsOn, webKey, chrome, hudFlash, density,
                ctx, noteSel, defineWord, webSheet)(this)
        }
        // The top bar slides in from above and back out while the bars are shown; the bottom bar
        // does the same from below.
        AnimatedVisibility(
            chrome.value,
            Modifier.align(Alignment.TopCenter),
            enter = fadeIn(Motion.fadeSpec(200)) + slideInVertically(Motion.slideSpec()) { -it },
            exit = fadeOut(Motion.exitSpec()) + slideOutVertically(Motion.exitSpec()) { -it }
        ) {
            ReaderTopBarContent(book, onBack, bmarks, snack, webRefs, doc, ctx, annos, anchor, chapter, panel)()
        }
        AnimatedVisibility(
            chrome.value,
            Modifier.align(Alignment.BottomCenter),
            enter = fadeIn(Motion.fadeSpec(200)) + slideInVertically(Motion.slideSpec()) { it },
            exit = fadeOut(Motion.exitSpec()) + slideOutVertically(Motion.exitSpec()) { it }
        ) {
            PagedBodyBottomBarSlot(last, prevCh, nextCh, doc, overall, remMin, bookMin, webRefs, scrub, chapter, page,
                pages, chOffset, pendingId, ready, shown, anchor, sel, book, tts, snack, ttsAt, panel, ttsOn,
                ttsPlaying, chrome, ttsResume)(this)
        }
    }

    // panel picks one sheet at a time: 1 settings, 2 PagedBodySheetContent, 3 notes, 4 search.
    // Dismissing any of them sets panel back to 0.
    if (panel.intValue == 1) {
        DsSheet({ panel.intValue = 0 }) { Column { PagedBodySettingsSlot(panel)(this) } }
    }
    if (panel.intValue == 2) {
        DsSheet({ panel.intValue = 0 }, null, listOf(SheetSize.Large)) {
            Column { PagedBodySheetContent(panel, chapter, doc, last, webRefs, chOffset, pendingId, ready, shown, page, pages, anchor, sel)(this) }
        }
    }
    if (panel.intValue == 3) {
        DsSheet({ panel.intValue = 0 }, null, listOf(SheetSize.Large)) {
            Column { NotesSheetContent(panel, annos, doc, last, webRefs, book, chapter, chOffset, pendingId, ready, shown, page, pages,
                anchor, sel, ctx) }
        }
    }
    if (panel.intValue == 4) {
        DsSheet({ panel.intValue = 0 }, null, listOf(SheetSize.Large)) {
            PagedBodySearch(doc, searchText, panel, webRefs, last, chapter, pendingWord, chOffset, pendingId, ready, shown,
                page, pages, anchor, sel)
        }
    }
    // Closing the web sheet clears its title and URL.
    webSheet.value?.let { (title, url) -> DsWebSheet(title, url) { webSheet.value = null } }
    // The fully qualified call reaches the file-level defineWord, which the local state named
    // defineWord would otherwise shadow. It opens a web search and closes this sheet.
    defineWord.value?.let { w ->
        DefineSheet(w, { `fun`.harshit.studybooks.ui.defineWord(w, webSheet, defineWord) }, { defineWord.value = null })
    }
    // The dialog quotes at most 160 characters of the selection. Saving stores a highlight with
    // the trimmed note; closing only clears noteSel.
    noteSel.value?.let { s ->
        val note = remember { mutableStateOf("") }
        ConfirmDialog("Add a note", { noteSel.value = null }, "Save", {
            saveHighlight(book, s, chapter, note, annos, noteSel)
        }, null, "\u201c" + s.text.take(160) + "\u201d", false) {
            NoteTextField(note)
        }
    }
    // If the annotation no longer exists, the editor closes instead of showing a stale dialog.
    // Keying the note and colour on id resets the fields when another annotation is opened.
    editAnno.value?.let { id ->
        val anno = annos.value.firstOrNull { it.id == id }
        if (anno == null) {
            editAnno.value = null
        } else {
            val note = remember(id) { mutableStateOf(anno.note) }
            val color = remember(id) { mutableIntStateOf(anno.color) }
            val quote = "\u201c" + anno.text.take(240) + "\u201d"
            ConfirmDialog("Highlight", { editAnno.value = null }, "Save", {
                saveAnnoEdit(book, anno, note, color, annos, editAnno)
            }, "Close", quote, false) {
                HighlightActions(note, book, id, color, annos, editAnno)
            }
        }
    }
}

/** Saves the edited note and colour of [anno] and closes the editor. */
private fun saveAnnoEdit(
    book: LocalBook, anno: Anno, noteText: MutableState<String>, noteColor: MutableIntState,
    annos: MutableState<List<Anno>>, editing: MutableState<String?>,
) {
    // BookAnnos.update returns the new list, which replaces the state, so the page and notes list
    // pick the change up.
    annos.value = BookAnnos.update(book.id, anno.copy(note = noteText.value.trim(), color = noteColor.intValue))
    editing.value = null
}

/** Removes the bookmarks on the current page, or bookmarks the page if it has none. */
internal fun toggleBookmark(
    marks: List<Anno>, toast: ToastSink, book: LocalBook, annos: MutableState<List<Anno>>,
    page: MutableIntState, chapter: MutableIntState, views: Array<WebView?>,
) {
    // Every bookmark on the page is removed. Each remove returns the full list, so the last
    // assignment holds all the removals.
    if (marks.isNotEmpty()) {
        for (anno in marks) {
            annos.value = BookAnnos.remove(book.id, anno.id)
        }
        toast.show("Bookmark removed", null, null)
    } else {
        // The snippet is fetched from the engine asynchronously, and the bookmark is added only in
        // the callback. With no WebView, nothing is added and no toast is shown. The bookmark
        // stores page and page + 1 as its start and end, at most 160 snippet characters, colour 0
        // and an empty note.
        jsGet(views, "bk.snip(${page.intValue})") { snip ->
            annos.value = BookAnnos.add(
                book.id,
                Anno(
                    BookAnnos.newId(), "bm", chapter.intValue, page.intValue, page.intValue + 1,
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
internal fun ttsNext(
    lastChapter: Int, toast: ToastSink, ttsPos: IntArray, tts: ReaderTts, speaking: MutableState<Boolean>,
    chapter: MutableIntState, ttsResume: MutableState<Boolean>, doc: ReaderDoc, views: Array<WebView?>,
    startAnchor: MutableIntState, pendingId: MutableState<String?>, ready: MutableState<Boolean>,
    shown: MutableState<Boolean>, page: MutableIntState, pages: MutableIntState,
    anchor: MutableIntState, sel: MutableState<Sel?>, book: LocalBook,
    readAloudOn: MutableState<Boolean>, chunk: Int,
) {
    // Checking speaking in the reply drops a chain that was stopped while the engine call was
    // pending.
    jsGet(views, "bk.chunk($chunk)") { reply ->
        if (!speaking.value) return@jsGet
        // The reply holds the chunk's start, its end and its text.
        val parts = reply.split('|', limit = 3)
        // An empty or short reply means the chapter has no chunk at this offset. Before the last
        // chapter, ttsResume is set and the next chapter opens at offset 0, and PagedBodyLoad
        // restarts reading at chunk 0 once it is laid out. After the last chapter, reading stops
        // with a toast.
        if (reply.isEmpty() || parts.size < 3) {
            if (chapter.intValue < lastChapter) {
                ttsResume.value = true
                goChapter(
                    lastChapter, doc, chapter, views, startAnchor, pendingId, ready, shown,
                    page, pages, anchor, sel, chapter.intValue + 1, 0,
                )
            } else {
                toast.show("Finished reading aloud", null, null)
                ttsStop(book, tts, chapter, readAloudOn, speaking, views)
            }
        } else {
            val start = parts[0].toInt()
            val end = parts[1].toInt()
            ttsPos[0] = start
            // The rate preference is a percentage, with 0 or below meaning 100: 150 gives 1.5 and
            // 0 gives 1.0.
            val rate = (if (BookPrefs.ttsRate > 0) BookPrefs.ttsRate else 100) / 100f
            // The utterance id pairs chapter and start, for example "4:1200". The first callback
            // marks the start..end range in the page. The second continues with the chunk that
            // begins at end, but only while speaking is still on.
            tts.speak(
                "${chapter.intValue}:$start", parts[2], rate,
                { js(views, "bk.tts($start,$end)") },
                {
                    if (speaking.value) {
                        ttsNext(
                            lastChapter, toast, ttsPos, tts, speaking, chapter, ttsResume, doc, views, startAnchor,
                            pendingId, ready, shown, page, pages, anchor, sel,
                            book, readAloudOn, end,
                        )
                    }
                },
            )
            // Prepare the following chunk while this one is spoken.
            jsGet(views, "bk.chunk($end)") { next ->
                val ahead = next.split('|', limit = 3)
                if (ahead.size >= 3) {
                    tts.prefetch(ahead[2])
                }
            }
        }
    }
}

/**
 * Starts read-aloud from the current page's offset. It also closes any sheet and hides the bars
 * before the first chunk is fetched.
 */
internal fun ttsStart(
    book: LocalBook, chapter: MutableIntState, readAloudOn: MutableState<Boolean>, speaking: MutableState<Boolean>,
    sheet: MutableIntState, chrome: MutableState<Boolean>, anchor: MutableIntState, lastChapter: Int,
    toast: ToastSink, ttsPos: IntArray, tts: ReaderTts, ttsResume: MutableState<Boolean>, doc: ReaderDoc,
    views: Array<WebView?>, startAnchor: MutableIntState, pendingId: MutableState<String?>,
    ready: MutableState<Boolean>, shown: MutableState<Boolean>, page: MutableIntState,
    pages: MutableIntState, sel: MutableState<Sel?>,
) {
    BooksIngest.readAloud(book.id, true, chapter.intValue)
    readAloudOn.value = true
    speaking.value = true
    sheet.intValue = 0
    chrome.value = false
    ttsNext(
        lastChapter, toast, ttsPos, tts, speaking, chapter, ttsResume, doc, views, startAnchor, pendingId,
        ready, shown, page, pages, anchor, sel, book, readAloudOn, anchor.intValue,
    )
}

/**
 * Clears both flags before stopping the speech. Any pending ttsNext callback then sees speaking
 * off and does not chain further.
 */
internal fun ttsStop(
    book: LocalBook, tts: ReaderTts, chapter: MutableIntState, readAloudOn: MutableState<Boolean>,
    speaking: MutableState<Boolean>, views: Array<WebView?>,
) {
    BooksIngest.readAloud(book.id, false, chapter.intValue)
    readAloudOn.value = false
    speaking.value = false
    tts.stop()
    js(views, "bk.tts(-1)")
}

/** Turns the page in [dir]; when the chapter has no page that way, moves to the next or previous chapter. */
private fun turnPage(views: Array<WebView?>, nextChapter: () -> Unit, prevChapter: () -> Unit, dir: Int) {
    // The engine's reply is compared with the raw JSON text "false". Only that reply falls through
    // to a chapter move; any other reply, including null, does nothing.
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
internal fun PagedReader(book: LocalBook, onBack: () -> Unit, modifier: Modifier) {
    // Keyed on book.id, the load runs on the IO dispatcher and runCatching turns any exception
    // into a failed Result. null means still loading.
    val loaded by produceState<Result<ReaderDoc>?>(null, book.id) {
        value = withContext(Dispatchers.IO) { runCatching { BookDocs.load(book) } }
    }
    val result = loaded
    val theme = readerTheme()
    // While loading or on failure, ReaderWindow is applied here so the window already matches the
    // reader theme. PagedBody calls its own ReaderWindow, so only one is active at a time.
    if (result == null || result.isFailure) {
        ReaderWindow(theme.light, theme.bg)
    }
    when {
        result == null -> Box(
            modifier.fillMaxSize().background(readerBg())
                .windowInsetsPadding(WindowInsets.systemBars).padding(spacingLarge),
        ) {
            ShimmerLines(Modifier, 6, spacingMedium, listOf(0.9f, 1f, 0.8f, 1f, 0.7f, 0.5f))
        }
        result.isFailure -> Column(
            modifier.fillMaxSize().background(readerBg())
                .windowInsetsPadding(WindowInsets.systemBars).padding(spacingLarge),
        ) {
            // An exception without a message falls back to a generic sentence.
            val message = result.exceptionOrNull()?.message ?: "This book could not be opened."
            ErrorState(message, onRetry = null, title = "Could not open the book")
            Button("Close", onBack, Modifier.align(Alignment.CenterHorizontally), ButtonStyle.Tonal)
        }
        else -> PagedBody(book, result.getOrThrow(), onBack, modifier)
    }
}

@Composable
internal fun DefineSheet(word: String, onGoogle: () -> Unit, onDismiss: () -> Unit) {
    // Phrases of more than three words are not looked up.
    val multi = word.trim().split(Regex("\\s+")).size > 3
    // null until the lookup finishes; each entry is (part of speech, definition).
    val result by produceState<Result<List<Pair<String, String>>>?>(null, word) {
        if (multi) {
            value = Result.success(emptyList())
            return@produceState
        }
        // Any network or parse failure is caught and becomes a failed result, which also leads to
        // the web search.
        value = runCatching {
            // The word is trimmed, lower-cased and stripped of surrounding punctuation and quote
            // marks: "Hello," becomes "hello".
            val query = word.trim().lowercase()
                .trim('.', ',', ';', ':', '"', '\u201c', '\u201d', '\u2019', '\u2018', '?', '!')
            val json = BooksEnv.api.get("/actions/info/define?word=" + enc(query)) as? JsonObject
            val out = ArrayList<Pair<String, String>>()
            val meanings = json?.get("meanings") as? JsonArray
            if (meanings != null) {
                for (meaning in meanings) {
                    val entry = meaning as? JsonObject ?: continue
                    // The part of speech is read from "pos" or else "partOfSpeech", and is blank
                    // when neither is a string.
                    val pos = (entry["pos"] as? JsonPrimitive)?.contentOrNull
                        ?: (entry["partOfSpeech"] as? JsonPrimitive)?.contentOrNull
                        ?: ""
                    val definitions = entry["definitions"] as? JsonArray
                    if (definitions != null) {
                        // At most three definitions are kept per meaning, and entries that are not
                        // strings are skipped.
                        for (definition in definitions.take(3)) {
                            val text = (definition as? JsonPrimitive)?.contentOrNull
                            if (text != null) {
                                out.add(pos to text)
                            }
                        }
                    }
                }
            }
            out
        }
    }
    val r = result
    // Fall back to a web search when the lookup failed or found nothing.
    LaunchedEffect(r) {
        // Runs once per result. A failure or an empty list calls onGoogle, which replaces this
        // sheet with a web search.
        if (r != null && r.getOrNull().isNullOrEmpty()) {
            onGoogle()
        }
    }
    if (r != null) {
        val defs: List<Pair<String, String>>? = r.getOrNull()
        // The sheet is composed only when at least one definition was found, so nothing shows
        // while the lookup is pending.
        if (!defs.isNullOrEmpty()) {
            DsSheet(onDismiss, null) {
                Text(word.trim(), style = appTheme.type.title)
                for ((pos, def) in r.getOrNull()!!) {
                    Column(Modifier.padding(top = spacingSmall)) {
                        if (pos.isNotBlank()) {
                            Text(pos, color = appTheme.accent, style = appTheme.type.label)
                        }
                        Text(def, style = appTheme.type.body)
                    }
                }
                Button(
                    "More on Google",
                    onGoogle,
                    Modifier.fillMaxWidth().padding(top = sectionSpacing),
                    ButtonKind.Tonal
                )
            }
        }
    }
}

/**
 * Serialises only the highlights of the given chapter as id, start, end and colour objects, for
 * example [{"id":"a","s":10,"e":42,"c":0}]. A chapter with none gives "[]".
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
    // Notes are ordered by chapter, then by start offset. A chapter title is included only when
    // the book has more than one chapter, and each note carries its overall position as a
    // percentage.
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
    // FLAG_ACTIVITY_NEW_TASK lets the chooser start from a context that is not an activity. A
    // failure to launch is swallowed.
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

internal fun goAnno(
    maxChapter: Int,
    sheet: MutableIntState,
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
    // Closes the sheet first, then jumps to the annotation's chapter, clamped into range, at its
    // start offset.
    sheet.intValue = 0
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

internal fun goChapter(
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
    // The upper bound is inclusive, so callers pass the last chapter index.
    if (target !in 0..chapterCount) return
    // Within the same chapter, the engine is moved directly, to the id when one is given or else
    // to the offset, and the chapter is not reloaded.
    if (target == chapter.intValue) {
        js(
            views,
            id?.let { "bk.goId(${JSONObject.quote(it)})" } ?: "bk.goOff($off)"
        )
        return
    }
    // Stores the offset as the next layout's start anchor and the id as a pending jump, then
    // changes the chapter and clears both ready flags so the progress effects pause. Page state
    // shows page 0 of 1 until the engine reports again.
    offset.intValue = off
    anchor.value = id
    chapter.intValue = target
    loading.value = false
    ready.value = false
    pageStart.intValue = 0
    pageCount.intValue = 1 // page count arrives from the reader once it paginates
    // The page offset is capped at the target's length; the far offset passed by prevChapter
    // becomes the chapter's full length.
    pageLength.intValue = if (off > doc.lens[target]) doc.lens[target] else off
    selection.value = null
}

internal fun goPercent(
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
    // Picks the last non-empty chapter that starts at or before the target character. With prefix
    // [0, 100, 300], lens [100, 200, 50] and total 350, a fraction of 0.5 gives target 175, so
    // chapter 1 at offset 75. If every chapter is empty, chapter 0 is used.
    val target = (doc.total * fraction).toInt().coerceIn(0, doc.total)
    var chapterAt = 0
    for (i in 0..chapterCount)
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

/**
 * Fire-and-forget call into the page engine; the result is discarded.
 */
fun js(views: Array<WebView?>, s: String): Unit {
    views[0]?.evaluateJavascript(s, null)
}

/**
 * The raw JSON result is unwrapped by jsStr before the callback runs. The callback never runs when
 * no view is present.
 */
private fun jsGet(views: Array<WebView?>, s: String, c: (String) -> Unit) {
    views[0]?.evaluateJavascript(s) { c(it.jsStr()) }
}

internal fun nextChapter(
    maxChapter: Int,
    toast: ToastSink,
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
    // Past the last chapter, only a toast is shown.
    if (chapter.intValue < maxChapter) {
        goChapter(
            maxChapter, doc, chapter, views, offset, anchor, loading, ready,
            pageStart, pageCount, pageLength, selection, chapter.intValue + 1, 0
        )
    } else {
        toast.show("End of the book", null, null)
    }
}

internal fun prevChapter(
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
    // On the first chapter, this does nothing.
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
    // A speed sample is taken only when the page advances by exactly one and the previous page
    // stayed 4 to 150 seconds. A 12 000-character chapter of 10 pages gives 1200 characters, or
    // 200 words, a page; read in 60 seconds, that is 200 words a minute.
    if (lastPage >= 0L && page == lastPage.toInt() + 1) {
        val shownAt = timing[1]
        if (shownAt > 0L) {
            val seconds = (now - shownAt) / 1000.0f
            if (4.0f <= seconds && seconds <= 150.0f && pages > 0) {
                // reading speed in words per minute, about six characters a word
                BookStats.sample(doc.lens[chapter.intValue].toFloat() / pages / 6.0f / (seconds / 60.0f))
            }
        }
    }
    // The first-shown time resets only when the page index changes, so repeated reports for the
    // same page keep its original start time.
    if (page != timing[2].toInt()) {
        timing[1] = now
        timing[2] = page.toLong()
    }
    timing[0] = now
    // Stores the engine's page, page count and character offset. It also marks a page as shown and
    // drops any selection, since the layout under it has moved.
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

/**
 * The live size is written into the HUD flash value, and it is saved to prefs only when persist is
 * true.
 */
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
    // A blank selection clears the state. Otherwise the trimmed text is kept with its character
    // range and bounding box.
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
    // Absolute web links open in the in-app web sheet. Hrefs that start with "#" move within the
    // current chapter.
    if (url.startsWith("http://") || url.startsWith("https://")) {
        linkSheet.value = Pair("Link", url)
    } else if (href.startsWith("#")) {
        js(views, "bk.goId(${JSONObject.quote(href.substring(1))})")
    } else {
        // The path is decoded, the fragment is dropped, and the part after "_x/" is kept (empty
        // when "_x/" is absent). For ".../_x/OEBPS/ch2.xhtml#n3", the path is "OEBPS/ch2.xhtml"
        // and the id is "n3". A link that matches no chapter is ignored.
        val path = Uri.decode(url.substringBefore('#')).substringAfter("_x/", "")
        // exact path first, else a chapter whose file name ends the link
        val target = doc.paths.indexOf(path).takeIf { it >= 0 }
            ?: doc.paths.indexOfFirst { it.isNotEmpty() && path.endsWith(it.substringAfterLast('/')) }
        if (target >= 0) {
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
    // The word is capped at 80 characters and URL-encoded. The define sheet is closed as the web
    // sheet opens.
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
    // Stores a colour-0 highlight over the selection's range with up to 600 characters of its text
    // and the trimmed note, then closes the note dialog.
    annoState.value = BookAnnos.add(
        book.id,
        Anno(
            BookAnnos.newId(), "hl", chapter.intValue, sel.s, sel.e,
            sel.text.take(600), 0, noteText.value.trim(), System.currentTimeMillis()
        )
    )
    pendingHighlight.value = null
}

/**
 * Configures the host window for distraction-free reading: light system bars, screen-on,
 * immersive, brightness and orientation, plus volume-key page turning through [onTurn] (-1 or 1).
 * The previous window state is restored on dispose.
 */
@Composable
fun ReaderWindow(
  light: Boolean,
  bg: Int,
  onTurn: ((Int) -> Unit)? = null,
) {
  val view = LocalView.current
  val context = LocalContext.current
  val prefs = BookPrefs

  // Each effect records the window setting it changes and puts it back on dispose. Each is keyed
  // on its preference, so a change undoes the old setting and applies the new one.
  val keepOn = prefs.keepOn
  DisposableEffect(keepOn) {
    val keepScreenOn = view.keepScreenOn
    if (keepOn) {
      view.keepScreenOn = true
    }
    onDispose { view.keepScreenOn = keepScreenOn }
  }

  // A dialog host exposes its own window; otherwise the activity's window is used.
  val window: Window? = (view.parent as? DialogWindowProvider)?.window ?: activityOf(context)?.window

  // Both the status and navigation bar icons follow the theme's lightness, and the previous
  // appearance is restored on dispose.
  DisposableEffect(window, light, bg) {
    if (window == null) return@DisposableEffect onDispose {}
    val controller = WindowInsetsControllerCompat(window, view)
    val lightStatus = controller.isAppearanceLightStatusBars
    val lightNav = controller.isAppearanceLightNavigationBars
    controller.isAppearanceLightStatusBars = light
    controller.isAppearanceLightNavigationBars = light
    onDispose {
      controller.isAppearanceLightStatusBars = lightStatus
      controller.isAppearanceLightNavigationBars = lightNav
    }
  }

  val immersive = prefs.immersive
  // On dispose, the system bars are always shown again, whatever their state was before.
  DisposableEffect(window, immersive) {
    if (window == null) return@DisposableEffect onDispose {}
    val controller = WindowInsetsControllerCompat(window, view)
    if (immersive) {
      controller.hide(WindowInsetsCompat.Type.systemBars())
      controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
    onDispose { controller.show(WindowInsetsCompat.Type.systemBars()) }
  }

  val brightness = prefs.brightness
  DisposableEffect(window, brightness) {
    if (window == null) return@DisposableEffect onDispose {}
    val attributes = window.attributes
    // 0 follows the system brightness, anything else is a percentage
    attributes.screenBrightness = if (brightness == 0) -1.0f else brightness / 100.0f
    window.attributes = attributes
    onDispose {
      val restored = window.attributes
      restored.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
      window.attributes = restored
    }
  }

  val orient = prefs.orient
  DisposableEffect(orient) {
    val activity = activityOf(context)
    // Orientation 1 locks to portrait, any other non-zero value to landscape, and 0 leaves the
    // activity alone.
    if (activity != null && orient != 0) {
      val requestedOrientation = activity.requestedOrientation
      activity.requestedOrientation =
        if (orient == 1) ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
        else ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
      onDispose { activity.requestedOrientation = requestedOrientation }
    } else {
      onDispose {}
    }
  }

  // The window callback reads onTurn through this holder, so a new lambda takes effect without
  // reinstalling the wrapper.
  val currentOnTurn = rememberUpdatedState(onTurn)
  val volumeKeys = prefs.volumeKeys && onTurn != null
  DisposableEffect(window, volumeKeys) {
    if (window != null && volumeKeys) {
      // The existing callback is wrapped and put back when volume keys turn off or the reader
      // leaves.
      val callback = window.callback
      window.callback = ReaderWindowCallback(callback, currentOnTurn)
      onDispose { window.callback = callback }
    } else {
      onDispose {}
    }
  }
}

private fun activityOf(context: Context): Activity? {
  var base: Context? = context
  // Walks the wrapper chain to the first Activity, and gives null when the chain ends elsewhere.
  while (base is ContextWrapper && base !is Activity) {
    base = base.baseContext
  }
  return base as? Activity
}

/**
 * Text-selection toolbar anchored at content coordinates ([sel] rect times [scale]): centred
 * over the selection and clamped to [width], flipping below the selection when there isn't
 * room above [top]. Sized by measurement; it scrolls if the actions don't fit.
 */
@Composable
internal fun SelectionBar(
  sel: Sel,
  scale: Float,
  width: Float,
  top: Float,
  onHighlight: (Int) -> Unit,
  onNote: () -> Unit,
  onDefine: () -> Unit,
  onGoogle: () -> Unit,
  onTranslate: () -> Unit,
  onCopy: () -> Unit,
  onShare: () -> Unit,
) {
  // The bar's size is known only after the first layout. Until then it is placed as if it were
  // zero-sized, then moved once onSizeChanged reports.
  var barWidth by remember { mutableIntStateOf(0) }
  var barHeight by remember { mutableIntStateOf(0) }
  val gap = Dimens.spaceS.value * scale
  // Centred over the selection and kept inside the content width. For example, a selection from
  // 100 to 200 at scale 2 with a 240 px bar gives x = 180.
  val x = ((sel.l + sel.r) / 2.0f * scale - barWidth / 2.0f)
    .coerceIn(0.0f, (width * scale - barWidth).coerceAtLeast(0.0f))
  var y = sel.t * scale - barHeight - gap
  // No room above the selection: place the bar below it, clear of the handles.
  if (!(y >= top * scale)) {
    val below = sel.b * scale + gap
    y = Dimens.handle.value * scale + below
  }
  Row(
    modifier = Modifier
      .offset { IntOffset(x.roundToInt(), y.roundToInt()) }
      .onSizeChanged {
        barWidth = it.width
        barHeight = it.height
      }
      .widthIn(max = width.dp)
      .panel(DsShapes.toolbar, true)
      .horizontalScroll(rememberScrollState())
      .padding(horizontal = Dimens.spaceM),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // Each swatch passes its index to onHighlight and is announced counting from 1.
    BookThemes.highlight.forEachIndexed { index, color ->
      Box(
        modifier = Modifier
          .size(Sizes.touch)
          .dsPressable({ onHighlight(index) }, shape = CircleShape)
          .semantics { contentDescription = "Highlight ${index + 1}" },
        contentAlignment = Alignment.Center,
      ) {
        Box(Modifier.size(Sizes.swatch).background(Color(color), CircleShape))
      }
    }
    // The text actions follow the swatches in this order, each with at least a touch-sized height.
    listOf(
      "Note" to onNote,
      "Define" to onDefine,
      "Google" to onGoogle,
      "Translate" to onTranslate,
      "Copy" to onCopy,
      "Share" to onShare,
    ).forEach { (label, onClick) ->
      Box(
        modifier = Modifier
          .heightIn(min = Sizes.touch)
          .dsPressable(onClick, shape = ThemeAccessors.tokens().shapes.small)
          .padding(horizontal = Dimens.spaceS),
        contentAlignment = Alignment.Center,
      ) {
        Text(label, maxLines = 1, style = ThemeAccessors.tokens().type.label)
      }
    }
  }
}

/** The reader's colours: [BookTheme]'s background, text, accent and lightness. */
internal typealias RTheme = BookTheme

/** The theme the reader shows: BookPrefs.theme 0..3 picks a book theme; 4 follows the app's palette. */
@Composable
internal fun readerTheme(): RTheme {
    val t = BookPrefs.theme
    // Any value outside the indices of BookThemes.list takes its colours from the app palette,
    // with lightness the inverse of its dark flag.
    if (t in BookThemes.list.indices) return BookThemes.list[t]
    val c = appColors()
    return BookTheme(c.background.toArgb(), c.textPrimary.toArgb(), c.accent.toArgb(), !c.isDark)
}

@Composable
internal fun readerBg(): Color = Color(readerTheme().bg)

/** Minutes as "N min", or "H h M min" from an hour on. */
internal fun fmtMin(min: Int): String = if (min < 60) "$min min" else "${min / 60} h ${min % 60} min"

/**
 * Form encoding: spaces become "+".
 */
internal fun enc(s: String): String = URLEncoder.encode(s, "UTF-8")

/** The text of the JSON value evaluateJavascript hands back: a string unquoted, null as "". */
internal fun String.jsStr(): String = when {
    // Strings are parsed as a one-element JSON array to undo escapes, so "\"a\\nb\"" becomes a,
    // newline, b; a parse failure gives "". Numbers and booleans pass through as their raw text,
    // such as "false".
    this == "null" || isEmpty() -> ""
    startsWith("\"") -> runCatching { JSONArray("[$this]").getString(0) }.getOrDefault("")
    else -> this
}

/**
 * Width in dp of a vertical hinge between the two halves of a foldable, or null. Folds are
 * reported by androidx.window: the activity's window layout, collected through HingeCollector.
 */
@Composable
internal fun rememberBookHinge(): Float? {
    val activity = activityOf(LocalContext.current)
    val density = LocalDensity.current
    val hinge = remember { mutableStateOf<Float?>(null) }
    // Collection runs until the activity or density changes or the caller leaves composition; the
    // collector writes into hinge.
    LaunchedEffect(activity, density) {
        if (activity != null) WindowInfoTracker.getOrCreate(activity).windowLayoutInfo(activity).collect(HingeCollector<Unit>(density, hinge))
    }
    return hinge.value
}

/** Stores the hinge's width in dp, or null when no fold passes. */
internal fun setHingeWidth(state: MutableState<Float?>, width: Dp?) { state.value = width?.value }

/** The chapter WebView: the reader draws its own selection bar, so the system's action mode stays out. */
internal class BookWebView(context: Context) : WebView(context) {
    /**
     * Returning null for this overload keeps the system's floating selection menu from appearing.
     */
    override fun startActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? = null
}

/**
 * The layout step after each chapter load: injects the page engine, lays the chapter out with the
 * prefs' CSS in one or two columns, then consumes a pending jump (an id, a search or read-aloud).
 */
internal class PagedBodyLoad(
    private val web: Array<WebView?>, private val css: String, private val twoCols: Int, private val margin: Int,
    private val colGap: Float, private val bandDp: Float, private val ms: Int, private val ready: MutableState<Boolean>,
    private val startAnchor: MutableIntState, private val chapter: MutableIntState, private val annos: MutableState<List<Anno>>,
    private val loadError: MutableState<String>, private val pendingId: MutableState<String?>,
    private val pendingFind: MutableState<Pair<String, Int?>?>, private val ttsResume: MutableState<Boolean>,
    private val last: Int, private val snack: ToastSink, private val ttsAt: IntArray, private val tts: ReaderTts,
    private val ttsPlaying: MutableState<Boolean>, private val doc: ReaderDoc, private val shown: MutableState<Boolean>,
    private val page: MutableIntState, private val pages: MutableIntState, private val anchor: MutableIntState,
    private val sel: MutableState<Sel?>, private val local: LocalBook, private val ttsOn: MutableState<Boolean>,
) {
    /**
     * Does nothing without a view or before the chapter is ready. The engine script is injected
     * again before every layout.
     */
    suspend operator fun invoke() {
        val view = web[0] ?: return
        if (!ready.value) return
        view.evaluateJavascript(BOOK_ENGINE_JS, null)
        // anchor -1 keeps the engine's own position, so a relayout (size, prefs) stays on the page.
        val cfg = JSONObject().put("css", css).put("ms", ms).put("anchor", startAnchor.intValue).put("n", twoCols)
            .put("margin", margin).put("gutter", colGap.toDouble()).put("vt", bandDp.toDouble()).put("vb", bandDp.toDouble())
            .put("fs", BookPrefs.size)
        // The apply call runs inside a JS try, so a script error comes back as its message in
        // loadError; success stores an empty string.
        view.evaluateJavascript("(function(){try{bk.apply($cfg);return ''}catch(e){return String(e)}})()") { loadError.value = it.jsStr() }
        // Resetting the anchor to -1 means later relayouts keep the engine's own position instead
        // of jumping back to the load offset.
        startAnchor.intValue = -1
        // Pending id and search jumps are each used once and then cleared, so a later relayout
        // does not repeat them.
        pendingId.value?.let { js(web, "bk.goId(${JSONObject.quote(it)})"); pendingId.value = null }
        pendingFind.value?.let { (q, nth) -> js(web, "bk.find(${JSONObject.quote(q)},${nth ?: 0})"); pendingFind.value = null }
        // Continues an interrupted read-aloud from the first chunk of the newly loaded chapter.
        if (ttsResume.value) {
            ttsResume.value = false
            ttsNext(last, snack, ttsAt, tts, ttsPlaying, chapter, ttsResume, doc, web, startAnchor, pendingId, ready,
                shown, page, pages, anchor, sel, local, ttsOn, 0)
        }
    }
}
