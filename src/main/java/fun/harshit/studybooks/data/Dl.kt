package `fun`.harshit.studybooks.data

/** Progress of a book download. */
data class Dl(val phase: String, val done: Long, val total: Long, val fraction: Float, val message: String? = null)
