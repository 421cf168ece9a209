/*
 * Reads the current query text and hands it, with the document, to BookSearch.run, returning its
 * result.
 */
package `fun`.harshit.studybooks.ui

import `fun`.harshit.studybooks.data.BookSearch
import `fun`.harshit.studybooks.data.ReaderDoc
import androidx.compose.runtime.MutableState

internal object BackgroundBookSearch {
    fun run(
        doc: ReaderDoc,
        query: MutableState<String>,
    ) = BookSearch.run(doc, query.value)
}
