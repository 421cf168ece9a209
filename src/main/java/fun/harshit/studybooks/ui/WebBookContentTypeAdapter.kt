/*
 * Index-based content-type adapter for web book rows, reading items[index] for each position.
 */
package `fun`.harshit.studybooks.ui

import `fun`.harshit.studybooks.data.BookItem

class WebBookContentTypeAdapter(
    private val contentType: (BookItem) -> Any?,
    private val items: List<BookItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
