package `fun`.harshit.studybooks.data

// One saved annotation. `type` = "hl" (highlight) | "note" | "bm" (bookmark).
data class Anno(
    val id: String, val type: String, val ch: Int,
    val s: Int, val e: Int, val text: String,
    val color: Int, val note: String, val at: Long
)
