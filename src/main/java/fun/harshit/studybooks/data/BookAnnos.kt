/*
 * Keeps each book's annotations as one JSON array string under a per-book key. list reads the
 * whole array and save rewrites it. add, remove and update each load the current list, change it,
 * save it, queue that single change with BookSync and return the new list, so callers need not
 * reload. Every save also calls BooksIngest.annos.
 */
package `fun`.harshit.studybooks.data

import `fun`.harshit.studybooks.BooksEnv
import `fun`.harshit.studybooks.sync.BooksIngest
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

// Per-book annotations (highlights / notes / bookmarks), stored as a JSON
// array through BooksEnv's key-value store.
object BookAnnos {
    private fun key(book: String) = "bk_a_" + BookFiles.safe(book)

    fun list(book: String): List<Anno> {
        // A missing key gives an empty list, and so does malformed JSON or a top-level value that
        // is not an array, since the cast failure is caught below.
        val s = BooksEnv.kvGet(key(book)) ?: return emptyList()
        return try {
            (Json.parseToJsonElement(s) as JsonArray).mapNotNull {
                // Array items that are not objects are skipped, and missing or non-primitive
                // fields become "" or 0 through strField and numField.
                val o = it as? JsonObject ?: return@mapNotNull null
                // Color is read from the short key "c", matching save, and the Long fields ch, s,
                // e and c are narrowed with toInt.
                Anno(strField(o, "id"), strField(o, "type"), numField(o, "ch").toInt(),
                    numField(o, "s").toInt(), numField(o, "e").toInt(),
                    strField(o, "text"), numField(o, "c").toInt(), strField(o, "note"),
                    numField(o, "at"))
            }
        } catch (_: Throwable) { emptyList() }
    }

    fun save(book: String, annos: List<Anno>) {
        BooksEnv.kvPut(key(book), JsonArray(annos.map { a ->
            buildJsonObject {
                put("id", a.id); put("type", a.type); put("ch", a.ch)
                put("s", a.s); put("e", a.e); put("text", a.text)
                put("c", a.color); put("note", a.note); put("at", a.at)
            }
        }).toString())
        BooksIngest.annos(book)
    }

    fun add(book: String, a: Anno): List<Anno> {
        val annos = list(book) + a
        save(book, annos)
        // Only the new annotation is queued, not the whole list.
        BookSync.queueAnno(book, a)
        return annos
    }

    fun remove(book: String, id: String): List<Anno> {
        // An id that is absent still causes a rewrite and a queued delete.
        val annos = list(book).filterNot { it.id == id }
        save(book, annos)
        BookSync.queueAnnoDelete(book, id)
        return annos
    }

    fun update(book: String, a: Anno): List<Anno> {
        // The same stamped copy is both saved and queued, and an id not in the list leaves the
        // list unchanged but is still queued.
        val updated = a.copy(at = System.currentTimeMillis())
        val annos = list(book).map { if (it.id == a.id) updated else it }
        save(book, annos)
        BookSync.queueAnno(book, updated)
        return annos
    }

    /** Bookmarks page [page] (its index, kept as s) of a PDF or comic, or removes the bookmark it has. */
    fun toggleBookmark(book: String, page: Int): List<Anno> {
        // A page counts as bookmarked when a "bm" entry has s equal to it, and a new bookmark
        // spans page to page + 1 with a one-based label, so page 0 becomes "Page 1".
        val bm = list(book).firstOrNull { it.type == "bm" && it.s == page }
        return if (bm != null) remove(book, bm.id)
        else add(book, Anno(newId(), "bm", 0, page, page + 1, "Page ${page + 1}", 0, "", System.currentTimeMillis()))
    }

    /**
     * The current millis in base 36 are followed, with no separator, by a random number from 0 to
     * 1294 in base 36, one or two characters long.
     */
    fun newId(): String = System.currentTimeMillis().toString(36) + (Math.random() * 1295).toInt().toString(36)

    /**
     * A value that does not parse as a whole number, such as 1.5, falls back to 0.
     */
    private fun numField(o: JsonObject, k: String): Long = (o[k] as? JsonPrimitive)?.longOrNull ?: 0L
    private fun strField(o: JsonObject, k: String): String = (o[k] as? JsonPrimitive)?.contentOrNull ?: ""
}
