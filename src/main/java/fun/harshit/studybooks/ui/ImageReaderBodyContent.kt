/*
 * Renders the bookmarks sheet of the image reader. It takes the annotations of type "bm" from the
 * shared annos state, sorts them by page index s, and shows either an empty state or one row per
 * bookmark followed by an export row. Tapping a bookmark row closes the sheet and launches a
 * scroll on the first pager in pagerHolder. The export row passes the same filtered list to
 * exportNotes, which builds Markdown through AnnoExport and opens a text share chooser.
 */
package `fun`.harshit.studybooks.ui

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.ui.AppIcons
import app.ui.Dimensions as DimensionAccessors
import app.ui.EmptyState
import app.ui.ListItemWithLabels
import app.ui.LabeledItem
import app.ui.SheetHeader
import `fun`.harshit.studybooks.data.Anno
import `fun`.harshit.studybooks.data.AnnoExport
import `fun`.harshit.studybooks.data.ExportAnno
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.data.ProgressMath
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.pager.PagerState

private fun closeSheet(
    sheet: MutableIntState
) {
    // Every close path in this file sets the sheet index to 0.
    sheet.intValue = 0
}

// Closes the sheet and scrolls the pager to the spread holding the bookmarked page.
private fun scrollToBookmark(
    pagers: Array<PagerState?>,
    scope:
    CoroutineScope,
    sheet: MutableIntState,
    anno: Anno,
    cols: IntArray,
) {
    closeSheet(sheet = sheet)
    // If no pager is stored yet, the scroll is skipped but the sheet still closes. The spread is
    // the page index divided by colsHolder[0], so page index 7 with 2 columns scrolls to spread 3.
    // The call is launched in the scope because scrollToPage suspends.
    pagers[0]?.let { pagerState ->
        scope.launch { pagerState.scrollToPage(anno.s / cols[0]) }
    }
}

// Shares the bookmarks as a Markdown document through the system chooser.
private fun exportNotes(
    local: LocalBook,
    list: List<Anno>,
    count: Int,
    ctx: Context,
) {
    // Each bookmark is exported as a 1-based page label with its percentage from
    // ProgressMath.pagePercent, and the last two fields are left empty.
    val markdown = AnnoExport.markdown(
        local.item.title,
        local.item.author,
        list.map { anno ->
            ExportAnno(
                "bm",
                "Page ${anno.s + 1}",
                ProgressMath.pagePercent(anno.s, count),
                "",
                "",
            )
        },
    )
    // Any exception from startActivity is discarded, so the export does nothing visible if the
    // chooser cannot start. FLAG_ACTIVITY_NEW_TASK allows the start from a context that is not an
    // Activity.
    runCatching {
        ctx.startActivity(
            Intent.createChooser(
                Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, "Notes: " + local.item.title)
                    .putExtra(Intent.EXTRA_TEXT, markdown),
                "Export notes",
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}

// Bookmarks sheet of the image reader: lists the bookmarked pages and offers a Markdown export.
@Composable
internal fun ColumnScope.ImageReaderBodyContent(
    sheet: MutableIntState,
    annos: MutableState<List<Anno>>,
    count: Int,
    pagerHolder: Array<PagerState?>,
    scope: CoroutineScope,
    colsHolder: IntArray,
    local: LocalBook,
    ctx: Context,
) {
    // The close callback is remembered so the header gets the same lambda on every recomposition.
    SheetHeader(
        "Bookmarks",
        null,
        null,
        remember { { closeSheet(sheet = sheet) } },
        null,
        null,
        false,
    )
    // The list is rebuilt from annos.value on each recomposition and sorted ascending by page
    // index, so rows follow reading order.
    val list =
        annos.value.filter { it.type == "bm" }
            .sortedBy { it.s }
    if (list.isEmpty()) {
        EmptyState(
            title = "No bookmarks yet",
            description = "Tap the star in the top bar to bookmark a page.",
            icon = AppIcons.bookmarkIcon(),
        )
    } else {
        Column(
            modifier =
                Modifier
                    .verticalScroll
                        (state = rememberScrollState())
                    .padding(bottom = DimensionAccessors.spacingLarge),
        ) {
            ListItemWithLabels(
                modifier = Modifier.padding(top = DimensionAccessors.spacingMedium),
                content = {
                    list.forEach { anno ->
                        key(anno.id) {
                            // Rows are keyed by anno.id, so each row's state stays with its
                            // bookmark when entries are added or removed. Page index 0 is shown as
                            // "Page 1".
                            LabeledItem(
                                label = "Page ${anno.s + 1}",
                                subtitle = "${ProgressMath.pagePercent(anno.s, count)}%",
                                subtitleAction = { Icon(AppIcons.bookmarkIcon(), contentDescription = null) },
                                valueAction = { DeleteBookmarkButton(local, anno, annos)() },
                                action =
                                    remember(pagerHolder, scope, anno, colsHolder) {
                                        { scrollToBookmark(pagerHolder, scope, sheet, anno, colsHolder) }
                                    },
                            )
                        }
                    }
                },
            )
            // The export lambda is remembered with list as a key, so after bookmarks change it
            // captures the current filtered list.
            ListItemWithLabels(
                modifier = Modifier.padding(top = DimensionAccessors.spacingSmall),
                content = {
                    LabeledItem(
                        label = "Export as Markdown",
                        subtitleAction = { Icon(Icons.Default.Share, contentDescription = null) },
                        action =
                            remember(local, list, count, this@Column, ctx) {
                                { exportNotes(local, list, count, ctx) }
                            },
                    )
                },
            )
        }
    }
}
