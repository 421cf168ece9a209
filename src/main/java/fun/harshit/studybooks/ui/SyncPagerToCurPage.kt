package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.foundation.pager.PagerState

// Keeps the pager on the spread that holds the current page.
suspend fun syncPagerToCurPage(cols: Int, spreads: Int, pager: PagerState, curPage: MutableIntState) {
    // Needs spreads >= 1. Page 7 with 2 cols and 3 spreads clamps to spread 2.
    val spread = (curPage.intValue / cols).coerceIn(0, spreads - 1)
    if (pager.settledPage != spread) {
        pager.scrollToPage(spread)
    }
}
