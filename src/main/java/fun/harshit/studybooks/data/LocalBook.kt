package `fun`.harshit.studybooks.data

/**
 * A book file kept in the local store; [item] describes it.
 */
data class LocalBook(val item: BookItem, val ext: String, val bytes: Long, val at: Long) {
    /**
     * Taken from [item], so the two ids cannot disagree.
     */
    val id get() = item.id
}
