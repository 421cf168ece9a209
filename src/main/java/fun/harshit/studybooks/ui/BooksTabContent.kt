/*
 * Renders the Books screen's three tabs from one bundle of caller-owned state holders and
 * callbacks, choosing the tab by an integer index. Each tab gets plain values read from those
 * holders plus remembered lambdas that write back into them, so the holders stay the single source
 * of truth. Search paging and retry launch searchBooks in the shared coroutine scope. Deleting a
 * phone book removes its files on the IO dispatcher and then shows a toast. Resuming a download
 * starts it from the best edition's first file format.
 */
package `fun`.harshit.studybooks.ui

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import `fun`.harshit.studybooks.data.BookDl
import `fun`.harshit.studybooks.data.BookEdition
import `fun`.harshit.studybooks.data.BookFiles
import `fun`.harshit.studybooks.data.BookItem
import `fun`.harshit.studybooks.data.BookPrefs
import `fun`.harshit.studybooks.data.BookShelf
import `fun`.harshit.studybooks.data.BooksRepo
import `fun`.harshit.studybooks.data.Dl
import `fun`.harshit.studybooks.data.LocalBook
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.ui.ToastSink
import kotlinx.coroutines.CoroutineScope

/**
 * Holds no state of its own; every MutableState, MutableIntState and MutableLongState belongs to
 * the caller, and this class only reads their values or assigns them inside callbacks.
 */
class BooksTabContent(
    private val cont:      List<Pair<LocalBook, Float>>,
    private val webCont:   List<BookItem>,
    private val stats:     LibStats,
    private val libList:   LazyListState,
    private val openBook:  (BookItem) -> Unit,
    private val readId:    MutableState<String?>,
    private val openWeb:   (BookItem, BookEdition) -> Unit,
    private val gita:      MutableState<Boolean>,
    private val onSettings: () -> Unit,
    private val query:     MutableState<String>,
    private val cat:       MutableState<String>,
    private val src:       MutableState<String>,
    private val free:      Boolean,
    private val model:     SearchModel,
    private val searching: Boolean,
    private val searchGrid: LazyGridState,
    private val scope:     CoroutineScope,
    private val progress:  (String) -> Float?,
    private val phoneList: LazyListState,
    private val snack:     ToastSink,
    private val importPicker: ActivityResultLauncher<Array<String>>,
    private val fileTypes: Array<String>,
    private val ctx:       Context,
    private val uploadPicker: ActivityResultLauncher<Array<String>>,
    private val shelves:   MutableState<List<BookShelf>?>,
    private val shelfError: MutableState<String?>,
    private val shelvesAt: MutableLongState,
    private val serverLib: MutableState<List<BookItem>>,
    private val locals:    State<List<LocalBook>>,
    private val dls:       State<Map<String, Dl>>,
    private val selId:     MutableState<String?>,
    private val reload:    MutableIntState,
) {
    // Reading each holder's value during composition subscribes the chosen tab, so it recomposes
    // when any of them changes.
    @Composable
    operator fun invoke(tab: Int) {
        // Only 0 and 1 are matched explicitly; any other index, negative ones included, falls
        // through to the phone tab.
        when (tab) {
            // onRetry bumps the reload counter so whoever watches it can refetch; onGita sets gita
            // and clears readId, so the Gita view replaces any open reader.
            0 -> LibraryTab(
                shelves   = shelves.value,
                shelfError = shelfError.value,
                usingMock = BooksRepo.usingMock,
                shelvesAt = shelvesAt.longValue,
                serverLib = serverLib.value,
                locals    = locals.value,
                dls       = dls.value,
                cont      = cont,
                webCont   = webCont,
                stats     = stats,
                selId     = selId.value,
                state     = libList,
                onOpen    = openBook,
                onRead    = remember(readId)  { { b: LocalBook -> readId.value = b.id } },
                onReadWeb = remember(openWeb) { { b: BookItem ->
                    BooksRepo.remember(listOf(b))
                    // BooksRepo.remember is given the book before the web reader opens on its
                    // bestEdition.
                    openWeb(b, b.bestEdition)
                } },
                onGita    = remember(gita, readId) { { gita.value = true; readId.value = null } },
                onRetry   = remember { { reload.intValue += 1 } },
                onSettings= onSettings,
            )
            // inLib is rebuilt from the local books' ids on each composition, so membership checks
            // reflect the current list; onFree writes only to BookPrefs, and the new flag comes
            // back through the free constructor value.
            1 -> SearchTab(
                query      = query.value,
                onQuery    = remember(query)  { { v: String -> query.value = v } },
                cat        = cat.value,
                onCat      = remember(cat)    { { v: String -> cat.value = v } },
                src        = src.value,
                onSrc      = remember(src)    { { v: String -> src.value = v } },
                free       = free,
                onFree     = remember { { v: Boolean -> BookPrefs.putFreeOnly(v) } },
                model      = model,
                searching  = searching,
                inLib      = locals.value.map { b -> b.id }.toSet(),
                dls        = dls.value,
                selId      = selId.value,
                gridState  = searchGrid,
                openBook   = openBook,
                onSettings = onSettings,
                onSearch   = remember(scope, query, src, cat, free) { { override: Int ->
                    // A further page waits for the load under way; new terms restart BooksTab's search.
                    if (!model.loading)
                        // The holders themselves go to searchBooks rather than their values, so it
                        // sees the current terms when it runs; free is a plain Boolean, which is
                        // why it is a remember key and a change rebuilds the lambda.
                        scope.launch { searchBooks(model, override, free, query, src, cat) }
                } },
                onRetry    = remember(scope, query, src, cat, free) { {
                    // The same terms are searched again.
                    scope.launch { searchBooks(model, 1, free, query, src, cat) }
                } },
                onGita     = remember(gita, readId) { { gita.value = true; readId.value = null } },
            )
            else -> PhoneTab(
                locals      = locals.value,
                dls         = dls.value,
                progress    = progress,
                find        = remember { { key: String -> BooksRepo.find(key) } },
                state       = phoneList,
                onRead      = remember(readId) { { b: LocalBook -> readId.value = b.id } },
                onDelete    = remember(snack) { { b: LocalBook -> scope.launch {
                    // The file removal runs on the IO dispatcher, and the toast waits until it
                    // returns; if delete throws, no toast is shown.
                    withContext(Dispatchers.IO) { BookFiles.delete(b.id) }
                    // The title comes from the in-memory LocalBook, which is still valid after its
                    // files are gone.
                    snack.show("Deleted " + b.item.title, null, null)
                } } },
                onPause     = remember { { id: String -> BookDl.pause(id) } },
                onResume    = remember { { b: BookItem -> startDownload(b) } },
                onAddFiles  = remember(importPicker, fileTypes) { { importPicker.launch(fileTypes) } },
                onPcUpload  = remember(ctx) { { openExternal(ctx, BooksRepo.uploadPageUrl()) } },
                onServerUpload = remember(uploadPicker, fileTypes) { { uploadPicker.launch(fileTypes) } },
                onSettings  = onSettings,
            )
        }
    }

    // Backs onResume; the download uses the best edition and the first format in its fileFormats
    // list.
    private fun startDownload(b: BookItem) {
        val format = b.bestEdition.fileFormats.firstOrNull()
        // An edition with an empty fileFormats list starts nothing and only shows a toast.
        if (format != null) BookDl.start(b, b.bestEdition, format)
        else snack.show("This edition has no file to download", null, null)
    }
}
