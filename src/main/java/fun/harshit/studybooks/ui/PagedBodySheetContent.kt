/*
 * Draws the paged reader's contents sheet: a header, then the chapter list in a scrolling column.
 * The sheet, chapter, page, anchor, selection and WebView states given to the constructor are
 * passed unchanged to a new ChapterListItemContent on every composition. Writing 0 into sheet
 * closes the sheet, and both the header action and dismissSheet do this.
 */
package `fun`.harshit.studybooks.ui

import android.webkit.WebView
import `fun`.harshit.studybooks.data.ReaderDoc
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import app.ui.BarMetrics
import app.ui.ListItemWithLabels
import app.ui.SheetHeader
import app.ui.spacingLarge

/**
 * Body of the paged reader's contents sheet: a "Contents" header whose action closes the sheet,
 * then a padded column that starts scrolled two rows above the current chapter.
 */
internal class PagedBodySheetContent(
        private val sheet: MutableIntState,
        private val chapter: MutableIntState,
        private val doc: ReaderDoc,
        private val last: Int,
        private val views: Array<WebView?>,
        private val startAnchor: MutableIntState,
        private val pendingId: MutableState<String?>,
        private val ready: MutableState<Boolean>,
        private val shown: MutableState<Boolean>,
        private val page: MutableIntState,
        private val pages: MutableIntState,
        private val anchor: MutableIntState,
        private val sel: MutableState<Sel?>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The lambda sets sheet to 0, the same value dismissSheet writes.
        SheetHeader("Contents", null, null, { sheet.intValue = 0 }, null, null, false)

        // One row height in pixels, used to open the list near the current chapter.
        val rowPx = with(LocalDensity.current) { BarMetrics.minHeight.roundToPx() }
        // Chapter 5 with 144-pixel rows starts at (5 - 2) * 144 = 432. Chapters 0 and 1 start at
        // 0. rememberScrollState uses this value only on the first composition, so later chapter
        // changes do not move the list.
        val scroll = rememberScrollState(((chapter.intValue - 2).coerceAtLeast(0)) * rowPx)
        Column(Modifier.verticalScroll(scroll).padding(bottom = spacingLarge)) {
            ListItemWithLabels {
                // The trailing () calls the new instance's invoke right away inside
                // ListItemWithLabels.
                ChapterListItemContent(doc, last, views, chapter, sheet, startAnchor, pendingId, ready, shown, page,
                        pages, anchor, sel)()
            }
        }
    }

    companion object {
        @JvmStatic
        fun dismissSheet(sheet: MutableIntState) {
            // Same close write as the header action, usable without an instance.
            sheet.intValue = 0
        }
    }
}
