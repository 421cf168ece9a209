package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.studybooks.data.BookItem
import `fun`.harshit.studybooks.data.BooksRepo
import kotlinx.coroutines.CancellationException

/**
 * Fetches one page of search results into [model]: page 1 replaces the list, later pages append
 * only the items whose ids are not already there.
 */
internal suspend fun searchBooks(
    model: SearchModel,
    page: Int,
    free: Boolean,
    query: MutableState<String>,
    src: MutableState<String>,
    cat: MutableState<String>
) {
    model.loading = true
    try {
        val p = BooksRepo.search(query.value.trim(), src.value, cat.value, "", page, free)
        // The first page starts a new list.
        val seen: List<BookItem> = if (page <= 1) emptyList() else model.items
        // New items are dropped if their id is already loaded. Existing order is kept and new ones
        // go at the end.
        model.items = seen + p.items.filter { f -> seen.none { it.id == f.id } }
        model.next = p.next
        model.total = p.total
        model.error = null
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        model.error = e.message ?: "The search failed"
    } finally {
        // A search cancelled by newer terms leaves no load showing.
        model.loading = false
    }
}
