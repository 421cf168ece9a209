package `fun`.harshit.studybooks.ui

// Default content type for the web books row: every item has none.
object WebBookNullContentType : (Any?) -> Any? {
    /**
     * Returning null gives every item the same shared content type.
     */
    override fun invoke(item: Any?): Any? = null
}
