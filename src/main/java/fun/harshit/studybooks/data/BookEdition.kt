package `fun`.harshit.studybooks.data

data class BookEdition(
    val source: String,
    val id: String,
    val access: String,
    val formats: Map<String, String>,
    val size: Long,
) {
    val isBorrow: Boolean get() = access == "borrow"
    val readUrl: String? get() = formats["read_url"]

    /** Read URL, else the URL of the first available file format. */
    val browserUrl: String?
        get() = readUrl ?: fileFormats.firstNotNullOfOrNull { formats[it] }

    /** File formats that have a non-blank URL, in fixed order. */
    val fileFormats: List<String>
        get() = listOf("epub", "cbz", "html", "txt", "pdf").filter { !formats[it].isNullOrBlank() }
}
