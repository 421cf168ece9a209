/*
 * Shows an image book as one- or two-page spreads in a horizontal pager, then draws the footer,
 * the progress bar and a zoom hint over it. The pager and the column count are written into holder
 * arrays the caller passes in, so the `turn` callback can reach them. Two effects keep
 * `curPageState` in step with the pager: one after a regrouping, one after each settled page.
 * Zoom, swipes and taps inside a page report back through the shared state objects and `turn`.
 */
package `fun`.harshit.studybooks.ui

import android.os.SystemClock
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.Density
import app.ui.Dimens
import app.ui.ComponentsKt2.ProgressBar
import app.ui.RType
import app.ui.DsShapes
import app.ui.panel
import `fun`.harshit.studybooks.BooksEnv
import `fun`.harshit.studybooks.data.Anno
import `fun`.harshit.studybooks.data.BookPrefs
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.data.ProgressMath
import kotlin.math.roundToInt

/**
 * Runs inside a BoxWithConstraints, because maxWidth decides both the spread width and the pixel
 * width each page image is asked to fill.
 */
@Composable
internal fun BoxWithConstraintsScope.ImageReaderPages(
    count: Int,
    pagerHolder: Array<PagerState?>,
    colsHolder: IntArray,
    density: Density,
    activity: LongArray,
    rtl: Boolean,
    fgC: Color,
    local: LocalBook,
    overall: Float,
    th: RTheme,
    curPageState: MutableIntState,
    zoomedState: MutableState<Boolean>,
    chromeState: MutableState<Boolean>,
    src: PageSource,
    filter: ColorFilter?,
    comic: Boolean,
    annosState: MutableState<List<Anno>>,
    turn: (Int) -> Unit,
) {
  // These are delegates, so assigning curPage, zoomed or chrome writes straight into the caller's
  // state objects.
  var curPage by curPageState
  var zoomed by zoomedState
  var chrome by chromeState
  val annos by annosState

  // maxWidth is in dp, so the 600 threshold below compares dp, not pixels.
  val w = maxWidth.value.toInt()
  val spread = BookPrefs.spread
  // Spread setting: 1 = single page, 2 = two pages, otherwise two pages on wide screens.
  val cols = if (spread != 1 && (spread == 2 || w >= 600)) 2 else 1
  // Ceiling division: 7 pages in 2 columns give (7 + 1) / 2 = 4 spreads, the last holding one
  // page.
  val pages = (count + cols - 1) / cols
  // With 2 columns, page 5 sits in spread 2; the clamp sends a curPage past the end to the last
  // spread.
  val start = (curPage / cols).coerceIn(0, pages - 1)
  val pager = rememberPagerState(initialPage = start, pageCount = { pages })
  // Exposed to the page-turn handler.
  pagerHolder[0] = pager
  colsHolder[0] = cols
  // Width of one column in pixels, e.g. 800 dp split in 2 gives 400 dp converted through density.
  val boxWpx = with(density) { (maxWidth / cols).roundToPx() }
  LaunchedEffect(cols) {
    // Regrouping the pages keeps the spread that holds the current page.
    syncPagerToCurPage(cols, pages, pager, curPageState)
  }
  LaunchedEffect(pager.settledPage, cols) {
    // After settling, curPage is the first page of the spread; a forward turn also feeds the pace.
    recordPageTurn(pager, cols, count, activity, curPageState, zoomedState)
  }
  HorizontalPager(
    state = pager,
    modifier = Modifier.fillMaxSize(),
    beyondViewportPageCount = 1,
    key = { it },
    userScrollEnabled = !zoomed,
    reverseLayout = rtl,
  ) { page -> key(pager.settledPage) {
    // Each settled turn resets every page's zoom, so a page turned back to shows fitted, as zoomed says.
    // Set while this page is zoomed past 1.4x.
    var hi by remember { mutableStateOf(false) }
    // Index of the first book page shown in this spread.
    val first = page * cols
    ZoomBox(
      Modifier.fillMaxSize(),
      onScale = { scale ->
        hi = scale > 1.4f
        if (pager.currentPage == page) zoomed = scale > 1.01f
      },
      onSwipe = { forward: Boolean -> turn(if (forward != rtl) 1 else -1) },
      // Left and right edges turn the page, the middle toggles the reader chrome.
      onTap = { x ->
        activity[0] = SystemClock.elapsedRealtime()
        when {
          // x is a fraction of the width: each outer 28% turns the page, with the direction
          // flipped when reading right to left.
          x < 0.28f -> turn(if (rtl) 1 else -1)
          x > 0.72f -> turn(if (rtl) -1 else 1)
          else -> chrome = !chrome
        }
      },
    ) {
      Row(Modifier.fillMaxSize(), horizontalArrangement = Arrangement.spacedBy(Dimens.gap)) {
        for (i in 0 until cols) {
          // In right-to-left mode the Row's columns are swapped, so spread 2 (pages 4 and 5) shows
          // page 5 on the left.
          val idx = first + if (rtl) cols - 1 - i else i
          // Only the last spread of an odd page count runs past the end; the spacer keeps that
          // page at column width.
          if (idx < count) {
            PageImage(
              src,
              local.id,
              idx,
              boxWpx,
              hi,
              filter,
              // Only comics honour the fit-width setting.
              comic && BookPrefs.fitWidth,
              Modifier.weight(1f).fillMaxHeight(),
            )
          } else {
            Spacer(Modifier.weight(1f))
          }
        }
      }
    }
  } }
  // A faint shade marks the spine between the two columns.
  if (cols == 2) SpineShade(fgC.copy(alpha = 0.1f))
  // Time left, from the stored seconds per page (60 by default).
  val spp = BooksEnv.kvGet("bk_spp")?.toFloatOrNull() ?: 60f
  // Pages on screen are not counted: 10 pages, curPage 4 and 2 columns leave 4.
  val pagesLeft = (count - curPage - cols).coerceAtLeast(0)
  // At 60 seconds a page, 4 pages give 4 minutes; a total under half a minute rounds to 0 and the
  // time text is dropped.
  val minsLeft = (pagesLeft * spp / 60f).roundToInt()
  // The spread counts as bookmarked if any "bm" annotation starts on one of its visible pages.
  val bookmarked = annos.any { it.type == "bm" && it.s in curPage until (curPage + cols) }
  ReaderFooter(
    local.item.title,
    "${ProgressMath.percent(overall)}%",
    (if (cols == 2 && curPage + 1 < count) "Pages ${curPage + 1}-${curPage + 2} of $count"
    else "Page ${curPage + 1} of $count") +
      (if (minsLeft >= 1) "  \u00b7  ${fmtMin(minsLeft)} left" else ""),
    BookPrefs.margin,
    fgC.copy(alpha = 0.6f),
    if (bookmarked) Color(th.accent) else null,
  )
  // The thin bar stands in for the chrome while the chrome is hidden.
  if (!chrome) ProgressBar(overall, Modifier.align(Alignment.BottomCenter), Color(th.accent).copy(alpha = 0.5f), Dimens.bar)
  // Shown only while the current page is zoomed past fit.
  if (zoomed) Text(
    "Double-tap to fit",
    Modifier.align(Alignment.BottomCenter).padding(bottom = Dimens.footerH)
      .panel(DsShapes.chip, false).padding(Dimens.pad, Dimens.gap),
    style = RType.Hint,
  )
}
