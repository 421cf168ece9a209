/*
 * Fills a column sheet with a "Pages" header and a lazy grid holding one PageItem for each page
 * index from 0 below count. The pager holder, column count holder, sheet and current-page state
 * pass unchanged to every cell, so a tap in any cell can close the sheet and move the reader.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import `fun`.harshit.studybooks.data.LocalBook
import app.ui.Dimens.gap as Gap
import app.ui.SheetHeader
import app.ui.Sizes.minTouchTarget
import app.ui.pageMargin

@Composable
internal fun ColumnScope.PagedGridContent(
    count: Int,
    book: LocalBook,
    source: PageSource,
    pagerHolder: Array<PagerState?>,
    scope: kotlinx.coroutines.CoroutineScope,
    colsHolder: IntArray,
    filter: ColorFilter?,
    sheet: MutableIntState,
    curPage: MutableIntState,
) {
    // Dismissing the header writes 0 to sheet, the same value a page tap writes.
    SheetHeader("Pages", onDismiss = { sheet.intValue = 0 })
    // pageMargin supplies the horizontal content padding, while vertical padding and cell spacing
    // both use Gap.
    val inset = pageMargin()
    // Adaptive cells fit as many columns as minTouchTarget * 2 allows; weight with fill = false lets a
    // short grid shrink to its content while a long one stops at the remaining height.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(minTouchTarget * 2),
        modifier = Modifier.fillMaxWidth().weight(1f, fill = false),
        contentPadding = PaddingValues(horizontal = inset, vertical = Gap),
        horizontalArrangement = Arrangement.spacedBy(Gap),
        verticalArrangement = Arrangement.spacedBy(Gap),
    ) {
        // Each cell is keyed by its page index, so its remembered thumbnail state stays tied to
        // that page when the item list changes. A count of 0 leaves the grid empty.
        items(count, key = { it }) { index ->
            PageItem(
                book = book,
                source = source,
                pagerHolder = pagerHolder,
                scope = scope,
                colsHolder = colsHolder,
                sheet = sheet,
                curPage = curPage,
                filter = filter,
                index = index,
            )
        }
    }
}
