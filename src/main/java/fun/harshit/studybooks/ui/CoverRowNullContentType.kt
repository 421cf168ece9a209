package `fun`.harshit.studybooks.ui

// Default content type for the cover row: every item has none.
object CoverRowNullContentType : (Any?) -> Any? {
    /**
     * Returning null gives every item the same shared content type.
     */
    override fun invoke(item: Any?): Any? = null
}
