/*
 * Builds the body of the notes sheet: a header whose close action sets sheet to 0, a tab strip,
 * and the annotations filtered by the chosen tab. The matching list goes, with the reader state it
 * needs, to AnnoListContent, and the value it returns is invoked at once inside a card. When any
 * annotation exists, an export section follows. The tab choice is remembered locally, so it starts
 * again at "all" whenever this content leaves composition.
 */
package `fun`.harshit.studybooks.ui

import android.content.Context
import android.webkit.WebView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import app.ui.EmptyNotesIcon
import app.ui.EmptyState
import app.ui.ItemList as PageIndicator
import app.ui.ListItemWithLabels as SectionCard
import app.ui.getSpacingLarge
import app.ui.getSpacingMedium
import app.ui.getSpacingSmall
import app.ui.getSpacingTiny
import app.ui.pageMargin
import app.ui.SheetHeader
import `fun`.harshit.studybooks.data.Anno
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.data.ReaderDoc

@Composable
internal fun ColumnScope.NotesSheetContent(
    sheet: MutableIntState,
    annos: MutableState<List<Anno>>,
    doc: ReaderDoc,
    last: Int,
    views: Array<WebView?>,
    book: LocalBook,
    chapter: MutableIntState,
    startAnchor: MutableIntState,
    pendingId: MutableState<String?>,
    ready: MutableState<Boolean>,
    shown: MutableState<Boolean>,
    page: MutableIntState,
    pages: MutableIntState,
    anchor: MutableIntState,
    sel: MutableState<Sel?>,
    ctx: Context,
) {
    // Holds one of the ids listed below; "all" also falls into the filter's else branch.
    var tab by remember { mutableStateOf("all") }
    SheetHeader(
        "Notes and bookmarks",
        null,
        null,
        { sheet.intValue = 0 },
        null,
        null,
        false,
    )
    Box(
        modifier = Modifier.padding(horizontal = pageMargin(), vertical = getSpacingSmall()),
    ) {
        val tabs = listOf("All", "Highlights", "Notes", "Bookmarks")
        // Must stay index-aligned with tabs, because the strip reports a position that is mapped
        // back through ids, and indexOf(tab) gives the selected position.
        val ids = listOf("all", "hl", "note", "bm")
        PageIndicator(
            tabs,
            ids.indexOf(tab),
            { tab = ids[it] },
            null,
        )
    }
    // Keep the annotations matching the selected tab, ordered by chapter and start offset.
    val filtered = annos.value
        .filter {
            // Notes are matched by non-blank note text, not by type, so a highlight that carries a
            // note shows under both Highlights and Notes.
            when (tab) {
                "hl" -> it.type == "hl"
                "bm" -> it.type == "bm"
                "note" -> it.note.isNotBlank()
                else -> true
            }
        }
        .sortedWith(
            compareBy<Anno>({ it.ch }, { it.s }),
        )
    // This can be empty for the chosen tab even when other annotations exist.
    if (filtered.isEmpty()) {
        EmptyState(
            title = "Nothing here yet",
            description = "Select text to highlight it or add a note, " +
                "and bookmark pages with the star.",
            icon = EmptyNotesIcon,
        )
    } else {
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(bottom = getSpacingLarge()),
        ) {
            SectionCard(Modifier.padding(top = getSpacingTiny())) {
                // The trailing () invokes the value AnnoListContent returns, here inside the card.
                AnnoListContent(
                    filtered,
                    doc,
                    last,
                    views,
                    book,
                    annos,
                    sheet,
                    chapter,
                    startAnchor,
                    pendingId,
                    ready,
                    shown,
                    page,
                    pages,
                    anchor,
                    sel,
                )()
            }
            if (annos.value.isNotEmpty()) {
                SectionCard(Modifier.padding(top = getSpacingMedium())) {
                    // Export receives the full annos state, not the tab-filtered list.
                    ExportMarkdownButtonContent(
                        book = book,
                        annos = annos,
                        doc = doc,
                        ctx = ctx,
                    )()
                }
            }
        }
    }
}
