/*
 * Forwards the chosen book to onOpen and does nothing else.
 */
package `fun`.harshit.studybooks.ui

import `fun`.harshit.studybooks.data.BookItem

internal fun openBook(onOpen: (BookItem) -> Unit, book: BookItem) {
   onOpen(book)
}
