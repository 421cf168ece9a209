package `fun`.harshit.studybooks.ui

import `fun`.harshit.studybooks.data.BookItem

// Maps a lazy-list index to the key of the book at that position.
class WebBookKeyAdapter(
    private val key: (BookItem) -> Any,
    private val items: List<BookItem>,
) : (Int) -> Any {
    /**
     * Index must lie within items; an out-of-range index throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
