/*
 * Turns loosely shaped JSON book records into BookItem values, accepting alternate key names and
 * missing fields, and supplies display labels for categories and sources. parseBook reads fields
 * through s, which returns the first non-blank string among several keys. It builds a primary
 * BookEdition from the top-level fields, then adds editions listed under "editions" or "sources",
 * which inherit the book's id, access and formats wherever an entry omits them.
 */
package `fun`.harshit.studybooks.data

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull

/**
 * Pairs of a display label and the category value it selects.
 */
val BOOK_CATEGORIES = listOf(
    "All" to "",
    "Technical" to "technical",
    "Science" to "physics",
    "Classics" to "classics",
    "Scriptures" to "scriptures",
    "Comics & manga" to "comics",
)

/**
 * Each key other than "all" gets the same label from sourceLabel as the one paired with it here.
 */
val BOOK_SOURCES = listOf(
    "All sources" to "all",
    "Gutenberg" to "gutenberg",
    "Internet Archive" to "ia",
    "Open Library" to "openlibrary",
    "OpenStax" to "openstax",
    "Curated" to "curated"
)

/** First non-blank string value among the given keys. */
internal fun JsonObject.s(vararg ks: String): String? {
    // Objects, arrays and JSON null are skipped, so {"title":"","name":"X"} gives "X" for
    // s("title","name").
    for (k in ks) (this[k] as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }?.let { return it }
    return null
}

/** The same lookup for callers that pass the object first. */
@JvmName("sOf") internal fun s(o: JsonObject, vararg ks: String): String? = o.s(*ks)

private fun JsonObject.fmts(k: String): Map<String, String> =
    ((this[k] as? JsonObject)?.mapNotNull { (f, u) ->
        val url = (u as? JsonPrimitive)?.contentOrNull
        // Keeps only entries whose value starts with "http" or "/", keyed by the lower-cased
        // format name; a missing or non-object key gives an empty map.
        if (!url.isNullOrBlank() && (url.startsWith("http") || url.startsWith("/"))) f.lowercase() to url else null
    }?.toMap()) ?: emptyMap()

private fun JsonObject.sizeOf(): Long =
    ((this["size"] as? JsonPrimitive)?.run {
        // Tries an integer, then a fraction truncated toward zero (1.9 becomes 1), then text; a
        // missing or unparsable size is 0.
        longOrNull ?: doubleOrNull?.toLong() ?: contentOrNull?.toLongOrNull()
    }) ?: 0L

fun parseBook(o: JsonObject): BookItem? {
    // Records without an id or a title are dropped as null.
    val id = o.s("id") ?: return null
    val title = o.s("title", "name") ?: return null
    // Source from the book's own "source" field; fall back to the id
    // prefix ("gutenberg:1342" -> "gutenberg").
    val src = o.s("source") ?: id.substringBefore(':', "curated")
    // Authors may be an array of strings or {name} objects, or a single string; blank names are
    // removed.
    val authors = when (val a = o["authors"] ?: o["author"]) {
        is JsonArray -> a.mapNotNull { (it as? JsonPrimitive)?.contentOrNull ?: (it as? JsonObject)?.s("name") }
        is JsonPrimitive -> listOfNotNull(a.contentOrNull)
        else -> emptyList()
    }.filter { it.isNotBlank() }
    // Any access other than "borrow", in any case and including a missing value, becomes "free".
    val edAccess = ((o.s("access") ?: "free").lowercase()).let { if (it == "borrow") "borrow" else "free" }
    val edFormats = o.fmts("formats")
    val primary = BookEdition(src, id, edAccess, edFormats, o.sizeOf())
    val others = buildList {
        // "editions" wins over "sources" when both are present; a non-array value adds nothing.
        val arr = (o["editions"] ?: o["sources"]) as? JsonArray ?: emptyList<JsonElement>()
        // Compact entries that repeat the book's own source are skipped, and object entries
        // without a source are ignored.
        for (el in arr) when (el) {
            // compact: a list of source names sharing the book's id, access and formats
            is JsonPrimitive -> el.contentOrNull?.takeIf { it.isNotBlank() && !it.equals(src, true) }
                ?.let { add(BookEdition(it, id, edAccess, edFormats, 0L)) }
            // full: [{source, id, access, formats}]
            is JsonObject -> el.s("source")?.let { es ->
                add(BookEdition(es, el.s("id") ?: id,
                    (el.s("access") ?: edAccess).lowercase().let { a -> if (a == "borrow") "borrow" else "free" },
                    el.fmts("formats").ifEmpty { edFormats }, el.sizeOf()))
            }
            else -> {}
        }
    }
    // distinctBy keeps the first occurrence, so the primary edition survives a later entry with
    // the same source and id.
    val sources = (listOf(primary) + others).distinctBy { "${it.source}|${it.id}" }
    return BookItem(
        id, src, title, authors,
        o.s("year", "date") ?: "",
        o.s("cover", "thumbnail", "image") ?: "",
        o.s("lang", "language") ?: "",
        o.s("category") ?: "",
        edAccess, edFormats, primary.size,
        o.s("description", "summary", "blurb") ?: "",
        sources,
        (o["audiobook"] as? JsonObject)?.let { a ->
            a.s("id")?.let { AudiobookRef(it, a.s("title") ?: "") }
        }
    )
}

/**
 * Unknown keys only get their first letter upper-cased, so "xyz" becomes "Xyz".
 */
fun sourceLabel(s: String) = when (s.lowercase()) {
    "gutenberg" -> "Gutenberg"
    "ia" -> "Internet Archive"
    "openlibrary" -> "Open Library"
    "openstax" -> "OpenStax"
    "gita" -> "Gita"
    "curated" -> "Curated"
    else -> s.replaceFirstChar { it.uppercase() }
}
