/*
 * Holds one catalogue book with its editions and optional audiobook, derives display and selection
 * values from the edition list, and serializes it to a kotlinx JSON object. The derived getters
 * are recomputed on every access, and those that fall back to first() need a non-empty edition
 * list.
 */
package `fun`.harshit.studybooks.data

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

data class BookItem(
    val id: String,
    val source: String,
    val title: String,
    val authors: List<String>,
    val year: String,
    val cover: String,
    val lang: String,
    val category: String,
    val access: String,
    val formats: Map<String, String>,
    val size: Long,
    val description: String,
    val editions: List<BookEdition>,
    val audiobook: AudiobookRef? = null,
) {
    val author: String get() = authors.joinToString(", ")
    /**
     * Throws NoSuchElementException when editions is empty, so callers need at least one edition.
     */
    val main: BookEdition get() = editions.first()
    /**
     * distinct keeps the first occurrence, so sources stay in edition order, e.g. [a, b, a] gives
     * [a, b].
     */
    val sources: List<String> get() = editions.map { it.source }.distinct()
    val isBorrow: Boolean get() = access == "borrow"
    val allBorrow: Boolean get() = editions.all { it.isBorrow }

    /** Prefers a non-borrow edition with file formats, then any non-borrow edition, then the first one. */
    val bestEdition: BookEdition get() =
        editions.firstOrNull { !it.isBorrow && it.fileFormats.isNotEmpty() }
            ?: editions.firstOrNull { !it.isBorrow } ?: editions.first()

    fun toJson(): JsonObject = buildJsonObject {
        put("id", id); put("source", source); put("title", title)
        put("authors", JsonArray(authors.map { JsonPrimitive(it) }))
        put("year", year); put("cover", cover); put("lang", lang)
        put("category", category); put("access", access)
        put("formats", JsonObject(formats.mapValues { JsonPrimitive(it.value) }))
        put("size", size); put("description", description)
        // The audiobook key is left out entirely when audiobook is null, rather than written as
        // JSON null.
        audiobook?.let {
            put("audiobook", buildJsonObject {
                put("id", it.id); put("title", it.title)
            })
        }
        // Each edition keeps only source, id, access, formats and size.
        put("editions", JsonArray(editions.map { e ->
            buildJsonObject {
                put("source", e.source); put("id", e.id); put("access", e.access)
                put("formats", JsonObject(e.formats.mapValues { JsonPrimitive(it.value) }))
                put("size", e.size)
            }
        }))
    }
}
