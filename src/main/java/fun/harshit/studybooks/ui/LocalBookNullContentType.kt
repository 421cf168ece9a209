package `fun`.harshit.studybooks.ui

// Default content type for the local books row: every item has none.
object LocalBookNullContentType : (Any?) -> Any? {
    /**
     * Returning null gives every item the same shared content type.
     */
    override fun invoke(item: Any?): Any? = null
}
