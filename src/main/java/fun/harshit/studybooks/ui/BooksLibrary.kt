/*
 * Renders the tabs of a book-reading app in Jetpack Compose: a library of shelves and
 * continue-reading rows, a list of books kept on the phone, and a search grid with filters and
 * paging. Each tab is a composable that holds no data of its own. It gets lists, maps keyed by
 * book id and callbacks from its caller, which owns the data and decides what each tap does. Only
 * the pending-delete book and the open state of the source sheet are kept locally. Covers are
 * drawn by CoverTile, which CoverRow lays out in a horizontal row and SearchTab lays out in an
 * adaptive grid. Each tile shows its saved, selected, progress and dl fraction marks by looking up
 * the book's id in the given sets and maps.
 */
package `fun`.harshit.studybooks.ui

import android.text.format.DateUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import `fun`.harshit.studybooks.data.BOOK_SOURCES
import `fun`.harshit.studybooks.data.BookItem
import `fun`.harshit.studybooks.data.BookShelf
import `fun`.harshit.studybooks.data.Dl
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.plural
import app.ui.AppIcons
import app.ui.ConfirmDialog
import app.ui.ErrorState
import app.ui.ComponentsKt2.ProgressBar
import app.ui.ScreenScaffold
import app.ui.SizeAdaptiveContent as Sheet
import app.ui.SheetSize as SheetDetent
import app.ui.ContinuousShape as SmoothShape
import app.ui.Spacing as Space
import app.ui.TextChip
import app.ui.ThemeController
import app.ui.AppIconButton
import app.ui.panel
import app.ui.getDefaultTextStyle as numericStyle
import app.ui.pageMargin
import app.ui.ComponentsKt2.dsPressable

/**
 * Fixed cover width shared by every horizontal row, so all tiles in a row line up.
 */
internal val CoverW = 104.dp
/**
 * Smallest column width for the search grid. The grid fits as many columns of at least this width
 * as it can; for example, with the gaps ignored, 300dp of width gives three 100dp columns.
 */
private val GridCoverMin = 96.dp

/**
 * Horizontal strip of cover tiles for one shelf. A tile's flags come from looking up book.id:
 * localIds gives saved, dls gives the fraction, progress gives the reading progress, and selId
 * gives the selection. A missing entry leaves that mark off.
 */
@Composable
internal fun CoverRow(
    books: List<BookItem>,
    localIds: Set<String>,
    dls: Map<String, Dl>,
    progress: Map<String, Float>,
    selId: String?,
    onOpen: (BookItem) -> Unit,
) {
    LazyRow(
        contentPadding = PaddingValues(horizontal = pageMargin()),
        horizontalArrangement = Arrangement.spacedBy(Space.sm),
    ) {
        // Items are keyed by book id, so ids must be unique within one row because lazy lists
        // reject duplicate keys. The key also lets a tile keep its state when the list reorders.
        items(books, key = { it.id }) { book ->
            CoverTile(
                book,
                Modifier.width(CoverW),
                progress[book.id],
                book.id in localIds,
                dls[book.id]?.fraction,
                book.id == selId,
                onClick = { onOpen(book) },
            )
        }
    }
}

/**
 * One tappable cover with title and author below it. Width comes from the caller's modifier, and
 * BookCover fills that width.
 */
@Composable
fun CoverTile(
    item: BookItem,
    modifier: Modifier = Modifier,
    progress: Float? = null,
    saved: Boolean = false,
    dlFraction: Float? = null,
    selected: Boolean = false,
    onClick: () -> Unit,
) {
    // The whole column, cover and text together, is the press target. It uses the theme's card
    // corners and shrinks slightly to 0.985 scale while pressed.
    Column(
        modifier = modifier.dsPressable(
            onClick = onClick,
            shape = SmoothShape(ThemeController.currentTheme.corners.card),
            pressedScale = 0.985f,
        ),
        verticalArrangement = Arrangement.spacedBy(Space.xxs),
    ) {
        BookCover(item, Modifier.fillMaxWidth(), progress, saved, dlFraction, selected)
        Column(modifier = Modifier.padding(top = Space.xxs)) {
            Text(
                item.title,
                color = ThemeController.currentTheme.textPrimary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = ThemeController.staticFonts.textCaption,
            )
            // A blank author becomes a single space, so the muted second line is always drawn.
            Text(
                item.author.ifBlank { " " },
                color = ThemeController.currentTheme.textMuted,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = ThemeController.staticFonts.textMicro,
            )
        }
    }
}

/**
 * Row for one entry of dls. When item is null, which happens when the book can't be found, the id
 * stands in for the title, no cover is drawn and Resume can't be offered, because onResume needs a
 * BookItem.
 */
@Composable
internal fun DownloadRow(
    item: BookItem?,
    id: String,
    dl: Dl,
    onPause: (String) -> Unit,
    onResume: (BookItem) -> Unit,
) {
    Column(
        modifier = Modifier.panel().fillMaxWidth().padding(horizontal = Space.xs, vertical = Space.md),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(Space.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (item != null) {
                BookCover(item, Modifier.size(36.dp))
            }
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    item?.title ?: id,
                    color = ThemeController.currentTheme.textPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = ThemeController.staticFonts.textLabel,
                )
                // Status text comes from dlText. The "error" phase switches it to the theme's
                // danger colour, and two lines are allowed so longer messages still fit.
                Text(
                    dlText(dl),
                    color = if (dl.phase == "error") ThemeController.currentTheme.danger else ThemeController.currentTheme.textMuted,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = ThemeController.staticFonts.textMicro,
                )
                // The bar is hidden in the error phase and shown with dl.fraction in every other
                // phase.
                if (dl.phase != "error") {
                    ProgressBar(dl.fraction, Modifier.padding(top = Space.xxs))
                }
            }
            // Chip choice by phase: any phase other than "paused" or "error" offers Pause with the
            // id. "paused" or "error" offers Resume, but only when item is known. For example,
            // phase "paused" with a null item shows no chip at all.
            if (dl.phase != "paused" && dl.phase != "error") {
                TextChip("Pause", onClick = { onPause(id) })
            } else if (item != null) {
                TextChip("Resume", onClick = { onResume(item) })
            }
        }
    }
}

/**
 * Library screen. Reading from the top, it can show a sample-data notice, today's stats,
 * continue-reading, the shelves (or an error or spinner in their place), the scripture entry and a
 * last-updated line. Every block except the scripture entry appears only when its condition holds.
 */
@Composable
fun LibraryTab(
    shelves: List<BookShelf>?,
    shelfError: String?,
    usingMock: Boolean,
    shelvesAt: Long,
    serverLib: List<BookItem>,
    locals: List<LocalBook>,
    dls: Map<String, Dl>,
    cont: List<Pair<LocalBook, Float>>,
    webCont: List<BookItem>,
    stats: LibStats,
    selId: String?,
    state: LazyListState,
    onOpen: (BookItem) -> Unit,
    onRead: (LocalBook) -> Unit,
    onReadWeb: (BookItem) -> Unit,
    onGita: () -> Unit,
    onRetry: () -> Unit,
    onSettings: () -> Unit,
) {
    val margin = pageMargin()
    // Built once per change of locals, so membership checks while drawing shelves are set lookups
    // rather than list scans.
    val localIds = remember(locals) { locals.map { it.id }.toSet() }
    val inProgress = remember(cont) { cont.associate { it.first.id to it.second } }

    // Only the scaffold's top padding is used, so the first item starts below the bar. The bottom
    // padding is a fixed Space.xl.
    ScreenScaffold(
        "Library",
        actions = { AppIconButton(onSettings, "Settings", icon = AppIcons.Settings) },
        largeTitle = false,
    ) { pad ->
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = state,
            contentPadding = PaddingValues(top = pad.calculateTopPadding(), bottom = Space.xl),
        ) {
            // Each item gets a fixed string key, so scroll position stays on the right block as
            // blocks appear and disappear.
            if (usingMock) {
                item("mock") {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = margin),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            "Showing sample books.",
                            modifier = Modifier.weight(1f),
                            color = ThemeController.currentTheme.textMuted,
                            style = ThemeController.staticFonts.textMicro,
                        )
                        TextChip("Retry", onClick = onRetry)
                    }
                }
            }

            // Tiles appear when minutes or streak is positive; wpm alone does not show them. For
            // example, minutes 0, streak 0 and wpm 250 show nothing.
            if (stats.minutes > 0 || stats.streak > 0) {
                item("stats") {
                    StatTiles(stats, Modifier.padding(horizontal = margin))
                }
            }

            if (cont.isNotEmpty() || webCont.isNotEmpty()) {
                item("cont-h") {
                    SectionTitle("Continue reading")
                }
                // A nested horizontal row inside the vertical list, holding local books first and
                // then web books.
                item("cont") {
                    LazyRow(
                        contentPadding = PaddingValues(horizontal = margin),
                        horizontalArrangement = Arrangement.spacedBy(Space.sm),
                    ) {
                        // Local entries are always marked saved and carry their progress fraction;
                        // tapping one goes to onRead.
                        items(cont) { (book, progress) ->
                            CoverTile(
                                book.item,
                                Modifier.width(CoverW),
                                progress,
                                true,
                                dls[book.id]?.fraction,
                                book.id == selId,
                                onClick = { onRead(book) },
                            )
                        }
                        // Web entries carry no progress and use the default saved=false; tapping
                        // one goes to onReadWeb.
                        items(webCont) { book ->
                            CoverTile(
                                book,
                                Modifier.width(CoverW),
                                dlFraction = dls[book.id]?.fraction,
                                selected = book.id == selId,
                                onClick = { onReadWeb(book) },
                            )
                        }
                    }
                }
            }

            // Shelf state has three cases. Null with an error shows the error and Retry. Null
            // without an error shows a spinner. Any list, even an empty one, shows the shelves.
            if (shelves == null && shelfError != null) {
                item("err") {
                    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = margin)) {
                        Text(
                            shelfError,
                            color = ThemeController.currentTheme.danger,
                            style = ThemeController.staticFonts.textMicro,
                        )
                        TextChip("Retry", onClick = onRetry)
                    }
                }
            } else if (shelves == null) {
                item("busy") {
                    Box(
                        modifier = Modifier.fillMaxWidth().padding(Space.xl),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator()
                    }
                }
            } else {
                // Books stored on the server come first, as their own shelf.
                val serverShelf = if (serverLib.isNotEmpty()) {
                    listOf(BookShelf("server", "On your server", "Stored for you, ready to download", serverLib))
                } else {
                    emptyList()
                }
                // Heading and row keys take "h" and "s" prefixes so they never clash with each
                // other. Shelf ids must still be unique across shelves, including the "server" id
                // added here.
                for (shelf in serverShelf + shelves) {
                    item("h${shelf.id}") {
                        SectionTitle(shelf.title, shelf.subtitle)
                    }
                    item("s${shelf.id}") {
                        // Shelf tiles are given an empty progress map, so no shelf tile shows
                        // reading progress.
                        CoverRow(shelf.items, localIds, dls, emptyMap(), selId, onOpen)
                    }
                }
            }

            // Always shown, whatever state the shelves are in.
            item("scripture") {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = margin)
                        .dsPressable(
                            onClick = onGita,
                            shape = SmoothShape(ThemeController.currentTheme.corners.card),
                        ),
                    horizontalArrangement = Arrangement.spacedBy(Space.sm),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("🕉", style = ThemeController.staticFonts.textH)
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            "Srimad Bhagavad Gita",
                            color = ThemeController.currentTheme.textPrimary,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = ThemeController.staticFonts.textLabel,
                        )
                        Text(
                            "700 shlokas, with translation",
                            color = ThemeController.currentTheme.textMuted,
                            style = ThemeController.staticFonts.textMicro,
                        )
                    }
                }
            }

            // A zero timestamp hides the line. Otherwise the epoch-millisecond value is phrased
            // relative to now by the platform, for example "Updated 5 minutes ago".
            if (shelvesAt > 0L) {
                item("fresh") {
                    Text(
                        "Updated " + DateUtils.getRelativeTimeSpanString(shelvesAt),
                        modifier = Modifier.padding(horizontal = margin, vertical = Space.md),
                        color = ThemeController.currentTheme.textMuted,
                        style = ThemeController.staticFonts.textMicro,
                    )
                }
            }
        }
    }
}

/**
 * On-phone screen. It lists the rows from dls, then the local books, then an add-files section
 * that is always shown. A delete request goes through a confirm dialog before onDelete runs.
 */
@Composable
fun PhoneTab(
    locals: List<LocalBook>,
    dls: Map<String, Dl>,
    progress: (String) -> Float?,
    find: (String) -> BookItem?,
    state: LazyListState,
    onRead: (LocalBook) -> Unit,
    onDelete: (LocalBook) -> Unit,
    onPause: (String) -> Unit,
    onResume: (BookItem) -> Unit,
    onAddFiles: () -> Unit,
    onPcUpload: () -> Unit,
    onServerUpload: () -> Unit,
    onSettings: () -> Unit,
) {
    // Holds the book awaiting delete confirmation; null means no dialog. It is handed to the book
    // list section, which can set it.
    val del = remember { mutableStateOf<LocalBook?>(null) }

    ScreenScaffold(
        "On this phone",
        actions = { AppIconButton(onSettings, "Settings", icon = AppIcons.Settings) },
        largeTitle = false,
    ) { pad ->
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = state,
            contentPadding = PaddingValues(top = pad.calculateTopPadding(), bottom = Space.xl),
        ) {
            if (dls.isNotEmpty()) {
                // PhoneTabDownloadsLambda builds the content from its arguments, and the result is
                // invoked at once on the lazy item scope.
                item("dls") { PhoneTabDownloadsLambda(dls, find, onPause, onResume)(this) }
            }
            // The empty notice needs both lists empty. When only dls has entries, neither the
            // notice nor the book list is shown.
            if (locals.isEmpty() && dls.isEmpty()) {
                item("empty") {
                    Text(
                        "No books on this phone yet.",
                        modifier = Modifier.padding(horizontal = pageMargin(), vertical = Space.md),
                        color = ThemeController.currentTheme.textMuted,
                        style = ThemeController.staticFonts.textLabel,
                    )
                }
            } else if (locals.isNotEmpty()) {
                item("books") { phoneBookListSection(locals, progress, onRead, del) }
            }
            item("add") { phoneAddFilesSection(onAddFiles, onServerUpload, onPcUpload) }
        }
    }

    // The state's value is copied to a local so it can be smart-cast. The confirm lambda then
    // keeps this book even if del changes later.
    val book = del.value
    if (book != null) {
        // Cancelling and confirming both clear del, which closes the dialog. On confirm, onDelete
        // runs first, using the copied book.
        ConfirmDialog(
            "Delete this book?",
            { del.value = null },
            "Delete",
            {
                onDelete(book)
                del.value = null
            },
            message = book.item.title + " is removed from this phone. Your reading position is kept.",
            isDanger = true,
        )
    }
}

/**
 * Search screen. A full-width form with query and filters sits at the top, then an optional
 * scripture entry, one status row, the result covers and a load-more row. FlowRow needs the
 * experimental layout opt-in.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SearchTab(
    query: String,
    onQuery: (String) -> Unit,
    cat: String,
    onCat: (String) -> Unit,
    src: String,
    onSrc: (String) -> Unit,
    free: Boolean,
    onFree: (Boolean) -> Unit,
    model: SearchModel,
    searching: Boolean,
    inLib: Set<String>,
    dls: Map<String, Dl>,
    selId: String?,
    gridState: LazyGridState,
    openBook: (BookItem) -> Unit,
    onSettings: () -> Unit,
    onSearch: (Int) -> Unit,
    onRetry: () -> Unit,
    onGita: () -> Unit,
) {
    val margin = pageMargin()
    // Whether the source picker sheet is open. It is remembered with no keys, so it lasts across
    // recompositions but starts closed each time the tab enters composition.
    val showSources = remember { mutableStateOf(false) }
    // BOOK_SOURCES pairs are matched on their second value against src, and their first value is
    // used as the label. When nothing matches, the label is "All sources".
    val sourceLabel = BOOK_SOURCES.firstOrNull { it.second == src }?.first ?: "All sources"

    ScreenScaffold(
        "Search",
        actions = { AppIconButton(onSettings, "Settings", icon = AppIcons.Settings) },
        largeTitle = false,
    ) { pad ->
        LazyVerticalGrid(
            columns = GridCells.Adaptive(GridCoverMin),
            modifier = Modifier.fillMaxSize(),
            state = gridState,
            contentPadding = PaddingValues(
                start = margin,
                top = pad.calculateTopPadding(),
                end = margin,
                bottom = Space.xl,
            ),
            verticalArrangement = Arrangement.spacedBy(Space.md),
            horizontalArrangement = Arrangement.spacedBy(Space.sm),
        ) {
            // maxLineSpan makes the item cover every column, whatever number of columns the width
            // produced.
            item(key = "form", span = { GridItemSpan(maxLineSpan) }) {
                Column(verticalArrangement = Arrangement.spacedBy(Space.sm)) {
                    searchQueryField(query, onQuery)
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(Space.sm)) {
                        sourceFilterContent(src, sourceLabel, free, onFree, showSources, cat, onCat)
                    }
                }
            }
            // The scriptures category leads to the Gita, which the catalogue does not hold.
            if (cat == "scriptures") item(key = "gita", span = { GridItemSpan(maxLineSpan) }) { gitaSection(onGita) }
            // Copied to a local so the nullable value can be smart-cast.
            val error = model.error
            // Only one status row is shown, checked in order. An error wins even when items are
            // present. Otherwise, existing items show the total. The spinner shows only while
            // loading with nothing yet. The not-found row shows only when searching is set and
            // nothing is loading.
            if (error != null) {
                item(key = "error", span = { GridItemSpan(maxLineSpan) }) { ErrorState(error, onRetry = onRetry, title = "Search failed") }
            } else if (model.items.isNotEmpty()) {
                item(key = "total", span = { GridItemSpan(maxLineSpan) }) { searchTotalLabel(model) }
            } else if (model.loading) {
                item(key = "busy", span = { GridItemSpan(maxLineSpan) }) { Box(Modifier.fillMaxWidth(), Alignment.Center) { CircularProgressIndicator() } }
            } else if (searching) {
                item(key = "none", span = { GridItemSpan(maxLineSpan) }) { noBooksFound(free) }
            }
            // Result tiles are drawn even under an error row. Keys are book ids, so ids must be
            // unique across all loaded pages.
            items(model.items, key = { it.id }) { book ->
                CoverTile(
                    book,
                    saved = book.id in inLib,
                    dlFraction = dls[book.id]?.fraction,
                    selected = book.id == selId,
                    onClick = { openBook(book) },
                )
            }
            // The next page is offered while the server has one.
            val next = model.next
            // next is passed on to loadMoreButton with onSearch, which takes an Int.
            if (next != null && model.items.isNotEmpty()) {
                item(key = "more", span = { GridItemSpan(maxLineSpan) }) {
                    loadMoreButton(model, onSearch, next)
                }
            }
        }
    }

    // The sheet sits outside the scaffold and opens only at its medium size. Dismissing it sets
    // showSources back to false.
    if (showSources.value) {
        Sheet({ showSources.value = false }, sizes = setOf(SheetDetent.Medium)) {
            // The slot also gets showSources, so picking a source can change whether the sheet
            // stays open.
            Column { SearchTabSourcesSlot(showSources, src, onSrc).invoke(this) }
        }
    }
}

/**
 * Heading for a section, with an optional one-line helper. Padding is applied after fillMaxWidth,
 * so the text is inset by the page margin while the block spans the full width.
 */
@Composable
internal fun SectionTitle(headline: String, helper: String? = null, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = pageMargin())
            .padding(top = Space.xs, bottom = Space.md),
    ) {
        Text(
            headline,
            color = ThemeController.currentTheme.textPrimary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = ThemeController.staticFonts.textH,
        )
        if (helper != null) {
            Text(
                helper,
                color = ThemeController.currentTheme.textMuted,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = ThemeController.staticFonts.textMicro,
            )
        }
    }
}

/**
 * Three equal-width tiles showing today's minutes, the streak and the reading speed.
 */
@Composable
internal fun StatTiles(stats: LibStats, modifier: Modifier = Modifier) {
    // With IntrinsicSize.Min on the row and fillMaxHeight on each tile, every tile grows to the
    // height of the tallest one, for example when one value wraps to two lines.
    Row(
        modifier = modifier.fillMaxWidth().height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.spacedBy(Space.md),
    ) {
        listOf(
            "Today" to "${stats.minutes} min",
            "Streak" to plural(stats.streak, "day", "days"),
            "Speed" to "${stats.wpm} wpm",
        ).forEach { (head, line) ->
            val colors = ThemeController.currentTheme
            // Surface tone for a level-1 tile.
            val level = 1.coerceIn(0, 2)
            // With level at 1, a dark theme fills the tile with panelHigh and a light theme with
            // panel.
            val fill = when (level) {
                0 -> colors.panel
                1 -> if (colors.dark) colors.panelHigh else colors.panel
                else -> if (colors.dark) lerp(colors.panelHigh, colors.textPrimary, 0.065f) else colors.panelSoft
            }
            // The clip comes before the background, so the rectangular fill is cut to the theme's
            // tile corners.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clip(SmoothShape(colors.corners.tile))
                    .background(fill, RectangleShape)
                    .padding(horizontal = Space.sm, vertical = Space.sm),
                verticalArrangement = Arrangement.spacedBy(Space.hairline),
            ) {
                Text(
                    head,
                    color = ThemeController.currentTheme.textMuted,
                    maxLines = 1,
                    style = ThemeController.staticFonts.textMicro,
                )
                // The value style is merged with numericStyle, with the merged style taking
                // precedence where both set a value.
                Text(
                    line,
                    color = ThemeController.currentTheme.textPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = ThemeController.staticFonts.textValue.merge(numericStyle()),
                )
            }
        }
    }
}
