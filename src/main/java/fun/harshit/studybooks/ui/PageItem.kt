/*
 * Draws one cell of the pages grid: a thumbnail taken from pageCache or rendered on demand, an
 * accent border when index equals curPage, and the 1-based page number underneath. A tap sets
 * sheet to 0 and scrolls the pager held in pagerHolder[0] through ScrollToPageAction.
 */
package `fun`.harshit.studybooks.ui

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import `fun`.harshit.studybooks.data.LocalBook
import app.ui.AppShapes
import app.ui.BorderWidth
import app.ui.ComponentsKt2.dsPressable
import app.ui.monoStyle
import app.ui.palette
import kotlinx.coroutines.launch

@Composable
internal fun PageItem(
    book: LocalBook,
    source: PageSource,
    pagerHolder: Array<PagerState?>,
    scope: kotlinx.coroutines.CoroutineScope,
    colsHolder: IntArray,
    sheet: MutableIntState,
    curPage: MutableIntState,
    filter: ColorFilter?,
    index: Int,
) {
    // The key is unique per book and page, e.g. book id "b1" and index 4 give "b1#4@thumb". It
    // also keys produceState, so a new book or index restarts loading.
    val key = book.id + "#" + index + "@thumb"
    // Seeding with the cached bitmap shows a revisited page at once, and renderThumbnail then
    // returns early. Otherwise it renders at 240 and caches a non-null result.
    val bitmap = produceState<Bitmap?>(pageCache.get(key), key) {
        renderThumbnail(this, source, index, key)
    }
    // The sheet closes even while pagerHolder[0] is still null. The scroll is launched in scope
    // because scrollToPage suspends.
    Column(
        Modifier.dsPressable(
            onClick = {
                sheet.intValue = 0
                val pager = pagerHolder[0]
                if (pager != null) scope.launch { ScrollToPageAction(pager, index, colsHolder)() }
            },
            shape = AppShapes.medium,
            pressedScale = 0.97f,
        ),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val thumb = Modifier
            .fillMaxWidth()
            .aspectRatio(0.72f)
            .background(palette().surfaceVariant, AppShapes.medium)
        Box(
            if (index == curPage.intValue) thumb.border(BorderWidth, palette().accent, AppShapes.medium) else thumb,
            contentAlignment = Alignment.Center,
        ) {
            val bmp = bitmap.value
            // Until a bitmap arrives, or if rendering gives null, the cell stays an empty surface
            // box at a 0.72 aspect ratio.
            if (bmp != null) {
                Image(
                    bmp.asImageBitmap(),
                    "Page ${index + 1}",
                    Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit,
                    colorFilter = filter,
                )
            }
        }
        Text(
            "${index + 1}",
            color = palette().muted,
            style = palette().type.label.merge(monoStyle()),
        )
    }
}
