package `fun`.harshit.studybooks.data

import `fun`.harshit.studybooks.BooksEnv
import `fun`.harshit.studybooks.sync.BooksIngest
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

/**
 * Web-browsed reads. Remembers which item was read, the page URL it was read at and how far
 * it was scrolled, so a book can be reopened where it was left off.
 */
object WebBooks {
    class Entry(val item: BookItem, val url: String, val scroll: Int, val at: Long)

    private const val KEY = "bk_web_list"

    fun list(): List<Entry> {
        val raw = BooksEnv.kvGet(KEY) ?: return emptyList()
        // A missing key, unparsable JSON or a top-level value that is not an array all give an
        // empty list. Entries without an item or url are dropped one by one, while a missing
        // scroll or time becomes 0.
        return runCatching {
            (Json.parseToJsonElement(raw) as JsonArray).mapNotNull { el ->
                val o = el as? JsonObject ?: return@mapNotNull null
                val item = (o["item"] as? JsonObject)?.let { parseBook(it) } ?: return@mapNotNull null
                Entry(
                    item,
                    (o["url"] as? JsonPrimitive)?.contentOrNull ?: return@mapNotNull null,
                    (o["scroll"] as? JsonPrimitive)?.intOrNull ?: 0,
                    (o["at"] as? JsonPrimitive)?.longOrNull ?: 0L,
                )
            }
        }.getOrDefault(emptyList())
    }

    fun get(id: String): Entry? = list().firstOrNull { it.item.id == id }

    fun put(item: BookItem, url: String, scroll: Int) {
        val now = System.currentTimeMillis()
        // The new entry goes first and any older entry with the same item id is removed. The list
        // stays newest-first with one entry per item.
        val all = listOf(Entry(item, url, scroll, now)) + list().filter { it.item.id != item.id }
        // Only the 30 newest entries are stored, so older ones fall off.
        val json = all.take(30).map { e ->
            buildJsonObject {
                put("item", e.item.toJson())
                put("url", e.url)
                put("scroll", e.scroll)
                put("at", e.at)
            }
        }
        BooksEnv.kvPut(KEY, JsonArray(json).toString())
        BooksIngest.library()
    }

    /**
     * The URL to read a book online: the archive.org page for IA editions or items,
     * otherwise the edition's browser URL when it starts with "http".
     */
    fun startUrl(item: BookItem, ed: BookEdition): String? = when {
        ed.source == "ia" || item.source == "ia" || ed.id.startsWith("ia:") ->
            "https://archive.org/details/" + ed.id.removePrefix("ia:").ifBlank { item.id.removePrefix("ia:") }
        else -> ed.browserUrl?.takeIf { it.startsWith("http") }
    }
}
