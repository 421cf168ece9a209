package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.studybooks.data.BookItem
import `fun`.harshit.studybooks.data.BooksRepo
import kotlinx.coroutines.CancellationException

/**
 * Fetches one page of search results into [model], appending only the items
 * whose ids are not already there.
 */
private suspend fun searchBooks(
    model: SearchModel,
    n: Int,
    free: Boolean,
    query: MutableState<String>,
    src: MutableState<String?>,
    cat: MutableState<String?>
) {
    model.loading = true
    try {
        val p = BooksRepo.search(query.value.trim(), src.value, cat.value, "", n, free)
        val seen: List<BookItem> = model.items
        // New items are dropped if their id is already loaded. Existing order is kept and new ones
        // go at the end.
        model.items = seen + p.items.filter { f -> seen.none { it.id == f.id } }
        model.next = p.next
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        model.error = null
    }
    model.loading = false
}
