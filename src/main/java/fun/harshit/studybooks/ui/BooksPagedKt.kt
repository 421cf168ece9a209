/*
 * Shows a comic archive or PDF as swipeable page images, with reader chrome, zoom and progress
 * tracking. ImageReader opens a PageSource once per book and falls back to an error screen;
 * otherwise ImageReaderBody keeps the reading state (current page, annotations, chrome visibility,
 * open sheet, zoom) in remembered state holders. It passes those holders to the pager, the sheets
 * and the bars so each can change them. Page progress is saved after a short pause, reading time
 * is counted while the reader stays active, and sync is pushed after a longer pause and again on
 * disposal. PageImage renders pages through the shared LRU pageCache, and ZoomBox turns touch
 * input into zoom, pan, tap-zone and edge-swipe callbacks.
 */
package `fun`.harshit.studybooks.ui

import android.graphics.Bitmap
import android.os.SystemClock
import android.util.LruCache
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import `fun`.harshit.studybooks.data.BookAnnos
import `fun`.harshit.studybooks.data.BookFiles
import `fun`.harshit.studybooks.data.BookPrefs
import `fun`.harshit.studybooks.data.BookProgress
import `fun`.harshit.studybooks.data.BookStats
import `fun`.harshit.studybooks.data.BookSync
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.data.ProgressMath
import app.ui.ButtonStyle
import app.ui.ErrorState
import app.ui.Glyphs
import app.ui.HairlineThickness as HairlineWidth
import app.ui.Button
import app.ui.AppIcon
import app.ui.AppIconButton
import app.ui.SizeAdaptiveContent as KitSheet
import app.ui.LocalToastSink
import app.ui.ButtonConfig as MenuItem
import app.ui.Motion
import app.ui.ComponentsKt2.OverflowMenu
import app.ui.SheetSize
import app.ui.Sizes
import app.ui.Spacing as Space
import app.ui.BarMetrics.minHeight as TopBarHeight
import app.ui.pageMargin
import app.ui.kitType
import app.ui.monoStyle
import app.ui.palette
import app.ui.reducedMotion
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Rendered pages and thumbnails across all books and widths, within PageCache's byte budget; the
 * least recently used go first.
 */
internal val pageCache = PageCache()

/**
 * Opens the book's file as a comic or PDF page source and shows ImageReaderBody for it, or an
 * error screen with a Close button when opening fails or the file has no pages.
 */
@Composable
fun ImageReader(book: LocalBook, onBack: () -> Unit, modifier: Modifier) {
  // Only the exact extension "cbz" selects the comic path; every other extension is opened as a
  // PDF.
  val isCbz = book.ext == "cbz"
  // Keyed on book.id, so the source is opened once per book and reused across recompositions.
  // runCatching turns a constructor failure into an error screen instead of a crash.
  val opened =
      remember(book.id) {
        runCatching<PageSource> { if (isCbz) CbzSource(BookFiles.fileOf(book)) else PdfSource(BookFiles.fileOf(book)) }
      }
  // Keyed like the remember above, so the opened result and this effect are replaced together when
  // the book changes or the reader leaves composition.
  DisposableEffect(book.id) { SourceDisposer(opened) }
  val source = opened.getOrNull()
  val theme = readerTheme()
  // A failed open and a zero-page file share this screen. The exception's message is preferred,
  // and the no-pages text is used only when there is no exception message.
  if (source == null || source.count == 0) {
    ReaderWindow(theme.light, theme.bg)
    Column(
        modifier
            .fillMaxSize()
            .background(Color(theme.bg))
            .windowInsetsPadding(WindowInsets.systemBars)
            .padding(Space.screen)
    ) {
      ErrorState(
          opened.exceptionOrNull()?.message ?: "This file has no pages.",
          title = if (isCbz) "Could not open the comic" else "Could not open the PDF",
      )
      Button("Close", onBack, Modifier.align(Alignment.CenterHorizontally), ButtonStyle.Tonal)
    }
    // Stops here so the body is never composed without a usable source.
    return
  }
  ImageReaderBody(book, source, isCbz, onBack, modifier)
}

/**
 * Holds the reader state and wires it to the pager, the top and bottom bars and three sheets. It
 * also runs the timers for hiding the chrome, counting reading time, saving progress and syncing.
 */
@Composable
private fun ImageReaderBody(book: LocalBook, source: PageSource, isCbz: Boolean, onBack: () -> Unit, modifier: Modifier) {
  val snacker = LocalToastSink.current
  val density = LocalDensity.current
  val scope = rememberCoroutineScope()
  val theme = readerTheme()
  val bg = Color(theme.bg)
  val fg = Color(theme.fg)
  val count = source.count
  // Read once per book. It is used only to choose the starting page.
  val prog = remember(book.id) { BookProgress.get(book.id) }
  val annosState = remember { mutableStateOf(BookAnnos.list(book.id)) }
  var annos by annosState
  val chromeState = remember { mutableStateOf(true) }
  var chrome by chromeState
  // 0 means no sheet. 1, 2 and 3 open reading options, the go-to-page grid and bookmarks, matching
  // the menu items and the sheet checks below.
  val sheetState = remember { mutableIntStateOf(0) }
  var sheet by sheetState
  // Non-null only while the scrubber is being dragged. It is fed back to the bottom bar as chRead.
  var scrubAt by remember { mutableStateOf<Float?>(null) }
  val zoomedState = remember { mutableStateOf(false) }
  // The start page comes from the saved page offset when it is 0 or more, otherwise from the saved
  // fraction. For example, frac 0.5 with 40 pages gives 20 before ProgressMath.pageIndex. With no
  // saved progress the start page is 0.
  val curPageState = remember {
    mutableIntStateOf(ProgressMath.pageIndex(prog?.let { if (it.off >= 0) it.off else (it.frac * count).toInt() } ?: 0, count))
  }
  var curPage by curPageState
  // [0] = last user activity, used to decide whether reading time counts.
  val activity = remember { longArrayOf(SystemClock.elapsedRealtime(), SystemClock.elapsedRealtime()) }
  val rtl = isCbz && BookPrefs.rtl
  // Only PDF pages are inverted ("Invert PDF pages in dark themes"); a comic's pictures are dimmed.
  val filter = pageFilter(theme, !isCbz && BookPrefs.invertPdf)
  // When true, page turns and scrubber jumps scroll straight to the target instead of animating.
  val instant = reducedMotion() || !BookPrefs.anim

  // Hide the reader chrome after a pause unless a sheet is open.
  LaunchedEffect(chrome, sheet) {
    if (chrome && sheet == 0) {
      // Each change to chrome or sheet restarts this effect, so the 4.5 s timer starts over. An
      // open sheet keeps the chrome visible until it closes.
      delay(4500L)
      chrome = false
    }
  }
  LaunchedEffect(Unit) {
    while (true) {
      // Every 15 s, 15 seconds of reading time are credited, but only if the last recorded
      // activity was within 180 s. The loop is cancelled when the body leaves composition.
      delay(15000L)
      if (SystemClock.elapsedRealtime() - activity[0] < 180000L) BookStats.add(15, book.id)
    }
  }
  val overall = ProgressMath.pagedOverall(curPage, count)
  // The save function and the dispose handler read these holders, not captured values, so they
  // always see the latest page and annotations.
  val latest = rememberUpdatedState(curPage)
  val latestAnnos = rememberUpdatedState(annos)

  fun save() {
    val cur = latest.value
    BookProgress.put(book.id, 0, ProgressMath.fraction(cur, count), ProgressMath.pagedOverall(cur, count), cur)
  }

  // Debounced: each page change cancels the pending save, so fast flipping writes progress once,
  // 700 ms after it settles.
  LaunchedEffect(curPage) {
    delay(700L)
    save()
  }
  // Sync is pushed only after 25 s with no page or annotation change, using the overall value from
  // the composition that started this effect.
  LaunchedEffect(curPage, annos) {
    delay(25000L)
    BookSync.push(book.id, book.item.title, 0, curPage, overall, annos)
  }
  // On leaving the book, progress is saved and synced at once, whatever debounced work is still
  // pending.
  DisposableEffect(book.id) {
    onDispose {
      save()
      BookSync.push(book.id, book.item.title, 0, latest.value, ProgressMath.pagedOverall(latest.value, count), latestAnnos.value)
    }
  }
  // Holds the pager state once one is stored in it. Until then, turn and the scrubber jump do
  // nothing.
  val pagerRef = remember { arrayOfNulls<PagerState>(1) }
  // Pages per spread (1 or 2), set by ImageReaderPages; pager indices are spreads, so a page index
  // is divided by it.
  val spread = remember { intArrayOf(1) }

  // delta is in pager order, where +1 is the next spread, and callers flip it for right-to-left
  // comics. A target outside 0 until pageCount only shows a snackbar.
  fun turn(delta: Int) {
    val st = pagerRef[0] ?: return
    val target = st.currentPage + delta
    if (target < 0) {
      snacker.show("First page", null, null)
      return
    }
    if (target >= st.pageCount) {
      snacker.show("Last page", null, null)
      return
    }
    // For example, currentPage 3 with delta 1 targets spread 4. It scrolls if pageCount is above
    // 4; otherwise the "Last page" snackbar appears.
    scope.launch { if (instant) st.scrollToPage(target) else st.animateScrollToPage(target, animationSpec = Motion.turn()) }
  }

  // The step handed to this callback is negated for right-to-left comics before it reaches turn.
  ReaderWindow(theme.light, theme.bg) { turn(if (rtl) -it else it) }
  Box(
      modifier
          .fillMaxSize()
          .background(bg)
          .windowInsetsPadding(WindowInsets.systemBars.union(WindowInsets.displayCutout))
          .semantics { paneTitle = book.item.title }
  ) {
    BoxWithConstraints(Modifier.fillMaxSize()) {
      // State holders are passed, not values, so the pages can update the current page, zoom,
      // chrome and annotations themselves.
      ImageReaderPages(count, pagerRef, spread, density, activity, rtl, fg, book, overall, theme, curPageState, zoomedState,
          chromeState, source, filter, isCbz, annosState, ::turn)
    }
    // The page counts as bookmarked when an annotation of type "bm" has s equal to the current
    // page index.
    val bookmarked = annos.any { it.type == "bm" && it.s == curPage }
    AnimatedVisibility(
        chrome,
        Modifier.align(Alignment.TopCenter),
        enter = fadeIn(Motion.fade(200)) + slideInVertically(Motion.enter()) { -it / 2 },
        exit = fadeOut(Motion.exit()) + slideOutVertically(Motion.exit()) { -it / 2 },
    ) {
      ReaderTopBar(
          book.item.title,
          onBack,
          bookmarked,
          onBookmark = {
            annos = BookAnnos.toggleBookmark(book.id, curPage)
            snacker.show(if (bookmarked) "Bookmark removed" else "Page ${curPage + 1} bookmarked", null, null)
          },
          items =
              listOf(
                  MenuItem("Go to page") { sheet = 2 },
                  MenuItem("Bookmarks") { sheet = 3 },
                  MenuItem("Reading options") { sheet = 1 },
              ),
      )
    }
    AnimatedVisibility(
        chrome,
        Modifier.align(Alignment.BottomCenter),
        enter = fadeIn(Motion.fade(200)) + slideInVertically(Motion.enter()) { it / 2 },
        exit = fadeOut(Motion.exit()) + slideOutVertically(Motion.exit()) { it / 2 },
    ) {
      ReaderBottomBar(
          canPrev = curPage > 0,
          canNext = curPage < count - 1,
          onPrev = { turn(-1) },
          onNext = { turn(1) },
          title = "Page ${curPage + 1} of $count",
          sub = "${(overall * 100).toInt()}% read",
          chapter = null,
          chapterInfo = null,
          scrub = overall,
          ticks = emptyList(),
          chRead = scrubAt,
          onScrub = { scrubAt = it },
          onScrubEnd = { f ->
            scrubAt = null
            val page = ProgressMath.pageIndex((f * count).toInt(), count) / spread[0]
            scope.launch {
              val st = pagerRef[0] ?: return@launch
              if (instant) st.scrollToPage(page) else st.animateScrollToPage(page, animationSpec = Motion.turn())
            }
          },
          prevLabel = "Previous page",
          nextLabel = "Next page",
      ) {}
    }
  }
  // All sheets share sheetState, so their content can close the sheet or switch to another by
  // writing it. Dismissing resets it to 0.
  if (sheet == 1) {
    // SheetContent returns a composable, which is invoked immediately inside the sheet.
    KitSheet(onDismiss = { sheet = 0 }) { SheetContent(sheetState, isCbz)() }
  }
  if (sheet == 2) {
    KitSheet(onDismiss = { sheet = 0 }, sizes = listOf(SheetSize.Large)) {
      Column { PagedGridContent(count, book, source, pagerRef, scope, spread, filter, sheetState, curPageState) }
    }
  }
  if (sheet == 3) {
    KitSheet(onDismiss = { sheet = 0 }, sizes = listOf(SheetSize.Large)) {
      Column { ImageReaderBodyContent(sheetState, annosState, count, pagerRef, scope, spread, book, LocalContext.current) }
    }
  }
}

/**
 * Chooses the page colour filter from the theme, checking cases in order. Dark with invert flips
 * each RGB channel (v becomes 234.6 − 0.92·v, so white becomes 0 and black becomes about 235).
 * Dark without invert dims each channel to 80%, so 255 becomes 204. A light theme with exactly
 * this background scales red, green and blue by 0.957, 0.925 and 0.847. Every other light theme
 * gets no filter. Alpha is unchanged in each matrix.
 */
private fun pageFilter(theme: RTheme, invert: Boolean): ColorFilter? =
    when {
      !theme.light && invert -> ColorFilter.colorMatrix(ColorMatrix(floatArrayOf(
          -.92f, 0f, 0f, 0f, 255f * .92f, 0f, -.92f, 0f, 0f, 255f * .92f, 0f, 0f, -.92f, 0f, 255f * .92f, 0f, 0f, 0f, 1f, 0f)))
      !theme.light -> ColorFilter.colorMatrix(ColorMatrix(floatArrayOf(
          .8f, 0f, 0f, 0f, 0f, 0f, .8f, 0f, 0f, 0f, 0f, 0f, .8f, 0f, 0f, 0f, 0f, 0f, 1f, 0f)))
      theme.bg == 0xFFF4ECD8.toInt() -> ColorFilter.colorMatrix(ColorMatrix(floatArrayOf(
          .957f, 0f, 0f, 0f, 0f, 0f, .925f, 0f, 0f, 0f, 0f, 0f, .847f, 0f, 0f, 0f, 0f, 0f, 1f, 0f)))
      else -> null
    }

/**
 * Draws one page bitmap, rendering it through src at a clamped width and caching it in pageCache.
 * A page number is shown as a placeholder until a bitmap exists.
 */
@Composable
internal fun PageImage(
    src: PageSource, cacheKey: String, idx: Int, width: Int, hiRes: Boolean, filter: ColorFilter?, fitWidth: Boolean, modifier: Modifier = Modifier,
) {
  // For example, width 100 gives 240, and width 3000 gives 2200.
  val base = width.coerceIn(240, 2200)
  // Hi-res decodes up to 2.4× the width.
  val w = if (hiRes) (width * 2.4f).toInt().coerceIn(base, 3400) else base
  // The decoded width is part of the key, so each resolution of a page is cached separately.
  val key = "$cacheKey#$idx@$w"
  val cached = pageCache.get(key)
  val bmp by produceState(cached, key) {
    // A cache hit for this key skips rendering. A null render is not cached, and it is only tried
    // again when the key changes or the page is composed anew.
    if (cached != null) { value = cached; return@produceState }
    val b = src.render(idx, w)
    if (b != null) pageCache.put(key, b)
    value = b
  }
  // Show the base-resolution render while a sharper one is loading.
  val shown = bmp ?: pageCache.get("$cacheKey#$idx@$base")
  if (shown != null) {
    val content: @Composable () -> Unit = {
      Image(
          shown.asImageBitmap(),
          "Page ${idx + 1}",
          if (fitWidth) Modifier.fillMaxWidth() else Modifier.fillMaxSize(),
          contentScale = if (fitWidth) ContentScale.FillWidth else ContentScale.Fit,
          colorFilter = filter,
      )
    }
    // In fit-width mode the image fills the width and scrolls vertically in its own scroll state.
    // Otherwise it is fitted inside the box and centred.
    if (fitWidth) {
      Box(modifier.verticalScroll(rememberScrollState())) { content() }
    } else {
      Box(modifier, contentAlignment = Alignment.Center) { content() }
    }
  } else {
    Box(modifier, contentAlignment = Alignment.Center) {
      Text((idx + 1).toString(), color = palette().inkSoft, style = palette().type.caption)
    }
  }
}

/**
 * Top reader bar: a close button, a centred one-line title, a bookmark toggle tinted with the
 * accent colour when set, and an overflow menu, with a hairline underneath.
 */
@Composable
fun ReaderTopBar(
    title: String,
    onClose: () -> Unit,
    bookmarked: Boolean,
    onBookmark: () -> Unit,
    items: List<MenuItem>,
    modifier: Modifier = Modifier,
) {
  val colors = palette()
  val tone = 1.coerceIn(0, 2)
  // In dark palettes the bar colour is night; otherwise the palette's surface or raised colour is
  // used, depending on tone.
  val barColor =
      when (tone) {
        0 -> colors.surface
        1 -> if (colors.dark) colors.night else colors.surface
        else -> if (colors.dark) lerp(colors.night, colors.ink, 0.065f) else colors.raised
      }
  Column(modifier.fillMaxWidth().background(barColor)) {
    Row(
        Modifier.fillMaxWidth().heightIn(min = TopBarHeight).padding(horizontal = Space.medium),
        verticalAlignment = Alignment.CenterVertically,
    ) {
      AppIconButton(onClose, "Close book", icon = Glyphs.close)
      Text(
          title,
          Modifier.weight(1f).padding(horizontal = Space.small),
          color = palette().ink,
          textAlign = TextAlign.Center,
          overflow = TextOverflow.Ellipsis,
          maxLines = 1,
          style = kitType().title,
      )
      AppIconButton(
          onBookmark,
          if (bookmarked) "Remove bookmark" else "Bookmark this page",
          tint = if (bookmarked) palette().accent else palette().ink,
          icon = Glyphs.bookmark,
      )
      OverflowMenu(items, null, null, null, null)
    }
    Spacer(Modifier.fillMaxWidth().height(HairlineWidth).background(palette().hairline))
  }
}

/**
 * Bottom reader bar: previous and next buttons around two centred text lines, a scrubber below
 * them, then a centred row of caller actions.
 */
@Composable
fun ReaderBottomBar(
    canPrev: Boolean,
    canNext: Boolean,
    onPrev: () -> Unit,
    onNext: () -> Unit,
    title: String,
    sub: String,
    chapter: String?,
    chapterInfo: String?,
    scrub: Float,
    ticks: List<Float>,
    chRead: Float?,
    onScrub: (Float) -> Unit,
    onScrubEnd: (Float) -> Unit,
    prevLabel: String = "Previous chapter",
    nextLabel: String = "Next chapter",
    modifier: Modifier = Modifier,
    actions: @Composable RowScope.() -> Unit,
) {
  val colors = palette()
  val tone = 1.coerceIn(0, 2)
  val barColor =
      when (tone) {
        0 -> colors.surface
        1 -> if (colors.dark) colors.night else colors.surface
        else -> if (colors.dark) lerp(colors.night, colors.ink, 0.065f) else colors.raised
      }
  Column(modifier.fillMaxWidth().background(barColor)) {
    Spacer(Modifier.fillMaxWidth().height(HairlineWidth).background(palette().hairline))
    Row(
        Modifier.padding(horizontal = Space.medium).padding(top = Space.medium),
        verticalAlignment = Alignment.CenterVertically,
    ) {
      AppIconButton(onPrev, prevLabel, enabled = canPrev, icon = Glyphs.back)
      Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
        // Chapter lines replace title and sub only when both chapter values are non-null.
        if (chapter != null && chapterInfo != null) {
          Text(chapter, color = palette().ink, overflow = TextOverflow.Ellipsis, maxLines = 1, style = kitType().label)
          Text(chapterInfo, color = palette().inkSoft, style = kitType().body.merge(monoStyle()))
        } else {
          Text(
              title,
              color = palette().inkSoft,
              overflow = TextOverflow.Ellipsis,
              maxLines = 1,
              style = kitType().body.merge(monoStyle()),
          )
          Text(
              sub,
              color = palette().inkSoft,
              overflow = TextOverflow.Ellipsis,
              maxLines = 1,
              style = kitType().meta.merge(monoStyle()),
          )
        }
      }
      AppIconButton(onNext, nextLabel, enabled = canNext, icon = Glyphs.forward)
    }
    Box(Modifier.padding(horizontal = pageMargin())) {
      // Receives drag positions through onScrub and the final position through onScrubEnd. The
      // image reader uses these to preview and then jump.
      BookScrubber(scrub, ticks, chRead, onScrub, onScrubEnd)
    }
    // The image reader passes an empty block here, so this row stays empty for it.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) { actions() }
  }
}

/**
 * Overlay text for a page inside a parent Box: a title at the top, a bookmark badge at top end
 * when bookmark is given, and left and right captions along the bottom. All text is inset
 * horizontally by side dp.
 */
@Composable
fun BoxScope.ReaderFooter(title: String, left: String, right: String, side: Int, color: Color, bookmark: Color?) {
  Text(
      title,
      Modifier.align(Alignment.TopCenter).padding(start = side.dp, top = Space.small, end = side.dp),
      color = color,
      textAlign = TextAlign.Center,
      overflow = TextOverflow.Ellipsis,
      maxLines = 1,
      style = palette().type.caption,
  )
  if (bookmark != null) {
    AppIcon(
        Glyphs.bookmark,
        "Bookmarked page",
        Modifier.align(Alignment.TopEnd).padding(top = Space.medium, end = Space.small),
        bookmark,
        Sizes.badge,
    )
  }
  Row(
      Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(start = side.dp, end = side.dp, bottom = Space.small),
      horizontalArrangement = Arrangement.SpaceEvenly,
  ) {
    Text(left, color = color, maxLines = 1, style = palette().type.caption.merge(monoStyle()))
    // The right caption takes the remaining width and is ellipsized, while the left one keeps its
    // full single line.
    Text(
        right,
        Modifier.weight(1f).padding(start = Space.small),
        color = color,
        textAlign = TextAlign.End,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = palette().type.caption.merge(monoStyle()),
    )
  }
}

/**
 * Draws a vertical shading band at the horizontal centre, fading from transparent at both edges to
 * color in the middle. For example, width 1000 with half 12 px shades from 488 to 512.
 */
@Composable
fun SpineShade(color: Color) {
  val half = with(LocalDensity.current) { Space.spine.toPx() }
  Spacer(
      Modifier.fillMaxSize().drawBehind {
        val mid = size.width / 2f
        drawRect(
            Brush.horizontalGradient(listOf(Color.Transparent, color, Color.Transparent), mid - half, mid + half),
            Offset(mid - half, 0f),
            Size(half * 2, size.height),
        )
      }
  )
}

/**
 * Wraps content with pinch zoom and panning applied through a graphics layer. It reports scale
 * changes through onScale, single taps by zone through onTapZone, and unzoomed drags that start
 * near an edge through onEdgeSwipe. Double tap animates back to home.
 */
@Composable
private fun ZoomBox(
    modifier: Modifier,
    home: Float = 1f,
    onScale: (Float) -> Unit,
    onEdgeSwipe: (Int) -> Unit,
    onTapZone: (Int) -> Unit,
    content: @Composable BoxScope.() -> Unit,
) {
  var scale by remember { mutableFloatStateOf(home) }
  var off by remember { mutableStateOf(Offset.Zero) }
  var box by remember { mutableStateOf(IntSize.Zero) }
  val scope = rememberCoroutineScope()
  val thr = with(LocalDensity.current) { Sizes.edgeZone.toPx() }
  val slop = LocalViewConfiguration.current.touchSlop
  // [0] = time of the last single tap, for double-tap detection.
  val tapState = remember { longArrayOf(0L) }
  // pointerInput below is keyed on Unit and never restarts, so it reads home through this holder
  // to get the latest value.
  val homeNow = rememberUpdatedState(home)

  // Keeps the zoomed content covering the box.
  fun clamp(o: Offset, s: Float): Offset {
    val mx = box.width * (s - 1f) / 2f
    val my = box.height * (s - 1f) / 2f
    return Offset(o.x.coerceIn(-mx, mx), o.y.coerceIn(-my, my))
  }

  // Animates to the target scale around the focus point.
  fun animateTo(target: Float, focus: Offset) {
    val s0 = scale
    val o0 = off
    val center = Offset(box.width / 2f, box.height / 2f)
    var o1 = clamp((focus - center) - ((focus - center) - o0) * (target / s0), target)
    // A target at about 1 always recentres.
    if (target <= 1.01f) o1 = Offset.Zero
    scope.launch {
      // Interpolates scale and offset linearly while reporting each step. The assignments after it
      // set the exact end values.
      Animatable(0f).animateTo(1f, Motion.enter()) {
        val t = value
        scale = (target - s0) * t + s0
        off = Offset((o1.x - o0.x) * t + o0.x, (o1.y - o0.y) * t + o0.y)
        onScale(scale)
      }
      scale = target
      off = o1
      onScale(target)
    }
  }

  Box(
      modifier
          .onSizeChanged { box = it }
          .pointerInput(Unit) {
            awaitEachGesture {
              // Sees the first touch even when a child already consumed it.
              val down = awaitFirstDown(requireUnconsumed = false)
              val start = down.position
              var pinched = false
              var moved = false
              var last = start
              while (true) {
                val event = awaitPointerEvent()
                val pressed = event.changes.filter { it.pressed }
                // The gesture ends once every pointer is lifted.
                if (pressed.isEmpty()) break
                last = pressed.first().position
                if ((last - start).getDistance() > slop) moved = true
                // Two or more pointers zoom and pan together, with scale floored at 1. The changes
                // are consumed so parents such as the pager do not also scroll.
                if (pressed.size > 1) {
                  pinched = true
                  val next = (scale * event.calculateZoom()).coerceAtLeast(1f)
                  off = clamp(off + event.calculatePan(), next)
                  scale = next
                  onScale(next)
                  event.changes.forEach { it.consume() }
                } else if (scale > 1.01f && moved) {
                  off = clamp(off + event.calculatePan(), scale)
                  event.changes.forEach { it.consume() }
                }
              }
              when {
                // A pinch that ends at about 1 animates back to exactly 1 with zero offset.
                pinched -> if (scale <= 1.01f) animateTo(1f, start)
                !moved -> {
                  val now = down.uptimeMillis
                  // A second tap inside the double-tap timeout resets the stored time and zooms to
                  // home. Otherwise the tap is reported right away: −1 near the left edge, 1 near
                  // the right edge, 0 elsewhere. A double tap therefore also fires one single-tap
                  // report first.
                  if (now - tapState[0] < viewConfiguration.doubleTapTimeoutMillis) {
                    tapState[0] = 0L
                    animateTo(homeNow.value, start)
                  } else {
                    tapState[0] = now
                    onTapZone(if (start.x < thr) -1 else if (start.x > size.width - thr) 1 else 0)
                  }
                }
                // An unzoomed drag that starts in an edge zone reports 1 when the finger ended
                // left of where it started, otherwise −1.
                scale <= 1.01f && (start.x < thr || start.x > size.width - thr) ->
                    onEdgeSwipe(if (last.x < start.x) 1 else -1)
              }
            }
          }
          .graphicsLayer {
            scaleX = scale
            scaleY = scale
            translationX = off.x
            translationY = off.y
          }
  ) {
    content()
  }
}
