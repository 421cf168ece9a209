/*
 * Loads the book's document, turning any exception thrown by BookDocs.load into a failed Result.
 */
package `fun`.harshit.studybooks.ui

import `fun`.harshit.studybooks.data.BookDocs
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.data.ReaderDoc

private fun loadBookDocs(book: LocalBook): Result<ReaderDoc?> = runCatching { BookDocs.load(book) }
