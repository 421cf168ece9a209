package `fun`.harshit.studybooks.ui

import `fun`.harshit.studybooks.data.LocalBook

// Maps a lazy-list index to the key of the (book, progress) pair at that position.
class LocalBookKeyAdapter(
    private val key: (Pair<LocalBook, Float>) -> Any,
    private val items: List<Pair<LocalBook, Float>>,
) : (Int) -> Any {
    /**
     * Index must lie within items; an out-of-range index throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
