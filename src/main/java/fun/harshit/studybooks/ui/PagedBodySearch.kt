/*
 * Draws a search sheet for a ReaderDoc that has a query field, a result list, and a jump to the
 * chosen hit. The query lives in local state seeded from searchQ. A LaunchedEffect keyed on it
 * runs debouncedSearch, which fills found and busy. The when block picks one view from those two
 * states: a loading skeleton, a hint, an empty state or the hit list. Tapping a hit closes the
 * sheet. If the hit is in the current chapter, bk.find runs in the WebViews. Otherwise the find
 * goes into pendingFind and goChapter receives the hit's chapter along with the paging, anchor and
 * selection state passed in here.
 */
package `fun`.harshit.studybooks.ui

import android.webkit.WebView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import app.ui.EmptyState
import app.ui.Glyphs
import app.ui.showSkeletonRows as LoadingRows
import app.ui.BarMetrics as Metrics
import app.ui.SearchField
import app.ui.ListItemWithLabels as Section
import app.ui.SheetHeader
import app.ui.Spacing
import app.ui.colors
import app.ui.ComponentsKt2.groupDivider
import app.ui.typography
import `fun`.harshit.studybooks.data.ReaderDoc
import `fun`.harshit.studybooks.data.SearchHit
import `fun`.harshit.studybooks.plural
import org.json.JSONObject

@Composable
internal fun PagedBodySearch(
    doc: ReaderDoc,
    searchQ: MutableState<String>,
    sheet: MutableIntState,
    views: Array<WebView?>,
    last: Int,
    chapter: MutableIntState,
    pendingFind: MutableState<Pair<String, Int?>?>,
    startAnchor: MutableIntState,
    pendingId: MutableState<String?>,
    ready: MutableState<Boolean>,
    shown: MutableState<Boolean>,
    page: MutableIntState,
    pages: MutableIntState,
    anchor: MutableIntState,
    sel: MutableState<Sel?>
) {
    // remember has no key, so searchQ seeds the field only on first composition; later outside
    // changes to searchQ do not reset it.
    val query = remember { mutableStateOf(searchQ.value) }
    var q by query
    // Null and empty mean different things here: null shows the two-letter hint, and an empty list
    // shows "No matches".
    val found = remember { mutableStateOf<List<SearchHit>?>(null) }
    val results by found
    val busy = remember { mutableStateOf(false) }
    val searching by busy

    // Searches the book again whenever the query changes: once typing settles, off the main
    // thread. Stored before the length check, so a cleared or one-letter query is kept too; " a "
    // counts as one letter, and a null result shows the hint row rather than "No matches".
    LaunchedEffect(q) {
        debouncedSearch(query, searchQ, found, busy, doc)
    }

    // Closing the header sets sheet to 0, the same value a tapped hit writes before navigating.
    SheetHeader("Search in this book", null, null, { sheet.intValue = 0 }, null, null, false)

    // Each edit writes q, which restarts the keyed LaunchedEffect and cancels any search still in
    // progress for the old text.
    SearchField(
        q,
        { q = it },
        Modifier
            .fillMaxWidth()
            .padding(horizontal = Metrics.inset(), vertical = Spacing.spacingLarge),
        "Word or phrase",
        null,
        false
    )

    // Copied into a plain local so the null and isEmpty checks below can smart-cast; the delegated
    // results property cannot be smart-cast.
    val list = results
    when {
        // The skeleton appears only while found is still null. A search running while found holds
        // a list falls through to the later branches and renders that list.
        searching && list == null -> {
            LoadingRows(Modifier.padding(top = Spacing.spacingSmall), 3, false)
        }

        // Reached when nothing is running and no result was stored, for example a query that is
        // too short.
        list == null -> {
            Text(
                "Type at least two letters.",
                Modifier.padding(
                    horizontal = Spacing.spacingMedium + Metrics.inset(),
                    vertical = Spacing.spacingExtraSmall
                ),
                color = colors().onSurfaceVariant,
                style = typography().bodySmall
            )
        }

        list.isEmpty() -> {
            EmptyState("No matches", description = "Try another spelling.", icon = Glyphs.search)
        }

        else -> {
            Column(
                Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(bottom = Spacing.spacingExtraLarge)
            ) {
                // The title caps its count text at 200. A list of 250 hits reads "200+ matches",
                // and 3 hits read "3 matches" via plural.
                Section(
                    Modifier.padding(top = Spacing.spacingSmall),
                    title = if (list.size >= 200) "200+ matches" else plural(list.size, "match", "matches")
                ) {
                    // Each row is keyed by its position, so row state follows the index rather
                    // than the hit's content.
                    list.forEachIndexed { idx, h ->
                        key(idx) {
                            Column(
                                Modifier
                                    .groupDivider()
                                    .fillMaxWidth()
                                    .clickable {
                                        // The sheet is closed first on both paths, so the reader
                                        // is visible when the jump happens.
                                        sheet.intValue = 0
                                        // Same chapter: find in place; otherwise queue the find and open the chapter.
                                        if (h.chapter == chapter.intValue) {
                                            // JSONObject.quote turns the query, trimmed as the
                                            // search trims it, into a quoted JS string literal.
                                            // nth picks which occurrence to jump to.
                                            js(views, "bk.find(" + JSONObject.quote(q.trim()) + "," + h.nth + ")")
                                        } else {
                                            // The query is trimmed the same way as in the in-place
                                            // branch, so both paths look for the same text.
                                            pendingFind.value = q.trim() to h.nth
                                            // The final 0 is passed for every chapter opened from
                                            // search, alongside the hit's chapter index.
                                            goChapter(
                                                last, doc, chapter, views, startAnchor, pendingId, ready, shown,
                                                page, pages, anchor, sel, h.chapter, 0
                                            )
                                        }
                                    }
                                    .heightIn(min = Metrics.rowMinHeight)
                                    .padding(horizontal = Spacing.spacingMedium, vertical = Spacing.spacingSmall)
                            ) {
                                // The snippet is limited to three lines and ends in an ellipsis,
                                // however long the context around the match is.
                                Text(
                                    buildSearchText(h),
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 3,
                                    style = typography().bodyMedium
                                )

                                // getOrNull turns a chapter index outside titles into an empty
                                // line instead of an exception.
                                Text(
                                    doc.titles.getOrNull(h.chapter) ?: "",
                                    color = colors().onSurfaceVariant,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = typography().bodySmall
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

// Context around the hit with the matched text highlighted.
private fun buildSearchText(h: SearchHit) = buildAnnotatedString {
    // The leading ellipsis is always added. A before text of "abc" gives "…abc", and an empty one
    // gives just "…".
    append("\u2026" + h.before.takeLast(40))
    withStyle(SpanStyle(color = colors().primary, fontWeight = FontWeight.SemiBold)) {
        // The match is appended exactly as stored and is styled in the primary colour at semibold
        // weight.
        append(h.match)
    }
    // At most the first 60 characters of after are kept, and a trailing ellipsis follows even when
    // nothing was cut.
    append(h.after.take(60) + "\u2026")
}
