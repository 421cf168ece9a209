/*
 * Scrolls the pager to index / colsHolder[0], e.g. index 7 with 3 columns gives page 2.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.pager.PagerState

internal class ScrollToPageAction(private val pager: PagerState, private val index: Int, private val colsHolder: IntArray) {
    suspend operator fun invoke() {
        pager.scrollToPage(index / colsHolder[0])
    }
}
