package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.studybooks.data.BookFiles
import `fun`.harshit.studybooks.data.BookProgress
import `fun`.harshit.studybooks.data.BooksRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/** Opens a requested book in the reader once it is available locally. */
internal class BooksTabReadCollector(
    private val gita: MutableState<Boolean>,
    private val selId: MutableState<String?>,
    private val readId: MutableState<String?>
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        value ?: return
        // The request is cleared as soon as it is taken, so each value opens the book once.
        BooksRepo.openRequest.value = null
        gita.value = false
        // Take the chapter request and clear it before any suspension, so it applies to this book
        // only.
        val page = BooksRepo.chapterRequest
        BooksRepo.chapterRequest = null
        // Look the item up first; a failure here is ignored.
        withContext(Dispatchers.IO) { runCatching { BooksRepo.item(value) } }
        selId.value = value
        // The reader opens only for a book with a local file; otherwise only the selection
        // changes.
        if (BookFiles.local(value) != null) {
            if (page != null) {
                // Start on the requested chapter, keeping the overall progress.
                withContext(Dispatchers.IO) {
                    val prev = BookProgress.get(value)
                    // Position within the chapter resets to 0; overall falls back to 0f when
                    // nothing was saved.
                    BookProgress.put(value, page, 0f, prev?.overall ?: 0f, 0)
                }
            }
            readId.value = value
        }
    }
}
