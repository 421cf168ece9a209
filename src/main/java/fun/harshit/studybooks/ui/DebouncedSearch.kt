/*
 * Debounces a search driven by Compose state: it copies the query into searchQ, clears res for
 * trimmed queries shorter than two characters, and otherwise waits 400 ms, then runs the search on
 * Dispatchers.Default with busy set around it.
 */
package `fun`.harshit.studybooks.ui

import `fun`.harshit.studybooks.data.ReaderDoc
import `fun`.harshit.studybooks.data.SearchHit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import androidx.compose.runtime.MutableState

internal suspend fun debouncedSearch(
    query: MutableState<String>,
    searchQ: MutableState<String>,
    res: MutableState<List<SearchHit>?>,
    busy: MutableState<Boolean>,
    doc: ReaderDoc,
) {
    searchQ.value = query.value
    if (query.value.trim().length < 2) {
        res.value = null
    } else {
        // Let typing settle before searching.
        delay(400)
        busy.value = true
        try {
            val result = withContext(Dispatchers.Default) {
                // The query state is read here, after the delay, so the search uses whatever text
                // it holds by then.
                BackgroundBookSearch.run(doc, query)
            }
            res.value = result
        } finally {
            // Also when newer typing cancels the search.
            busy.value = false
        }
    }
}
