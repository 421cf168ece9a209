package `fun`.harshit.studybooks.data

import `fun`.harshit.studybooks.BooksEnv
import `fun`.harshit.studybooks.sync.BooksIngest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import java.io.File

/**
 * The device-local store of books: a flat JSON record index plus the book files, both under the
 * app's external-files `books` dir (or the internal files dir when external storage is missing).
 * Seeded and imported books share one record type.
 */
object BookFiles {

    /**
     * Holds the in-memory index; `save` replaces it whole, so collectors see each change as one
     * new list.
     */
    val list = MutableStateFlow<List<LocalBook>>(emptyList())

    @Volatile private var loaded = false

    /** The external-files `books` dir, falling back to `books` under the internal files dir. */
    fun dir(): File {
        val d = BooksEnv.app.getExternalFilesDir("books") ?: File(BooksEnv.app.filesDir, "books")
        d.mkdirs()
        return d
    }

    /**
     * Maps every character outside letters, digits, '.', '_' and '-' to '_' and caps the result at
     * 120 characters, so "mine:ab12" becomes "mine_ab12". Distinct ids can map to the same name.
     */
    fun safe(id: String): String =
        id.replace(Regex("[^A-Za-z0-9._-]"), "_").take(120)

    fun partOf(id: String, ext: String): File =
        File(dir(), "${safe(id)}.$ext.part")

    /** Reads the index once; malformed records are skipped and an unreadable index counts as empty. */
    @Synchronized
    fun load() {
        if (loaded) return
        // Set before parsing, so a failed read is not retried and the index stays empty until the
        // next save.
        loaded = true
        val parsed = runCatching {
            (Json.parseToJsonElement(index().takeIf { it.exists() }?.readText() ?: "[]") as JsonArray).mapNotNull { n ->
                val o = n as? JsonObject ?: return@mapNotNull null
                LocalBook(
                    item = (o["item"] as? JsonObject)?.let { parseBook(it) } ?: return@mapNotNull null,
                    ext = o.s("ext") ?: return@mapNotNull null,
                    bytes = (o["bytes"] as? JsonPrimitive)?.longOrNull ?: 0L,
                    at = (o["at"] as? JsonPrimitive)?.longOrNull ?: 0L,
                )
            }
        }.getOrElse { emptyList() }
        // Keep only the entries whose file still exists on disk.
        list.value = parsed.filter { File(dir(), "${safe(it.id)}.${it.ext}").exists() }
    }

    fun local(id: String): LocalBook? {
        load()
        return list.value.firstOrNull { it.id == id }
    }

    fun add(b: LocalBook) {
        load()
        // Any earlier record with the same id is dropped first, so each id appears once and the
        // new record goes last.
        save((list.value.filterNot { it.id == b.id }) + b)
        // Let the library pick up the new book.
        BooksIngest.library()
    }

    /** Removes the book's file and its `_x` working dir, then drops it from the index. */
    fun delete(id: String) {
        load()
        val b = list.value.firstOrNull { it.id == id } ?: return
        // Each step is wrapped on its own so a failure on the file still lets the working dir and
        // index entry go.
        runCatching { fileOf(b).delete() }
        runCatching { File(dir(), safe(id) + "_x").deleteRecursively() }
        save(list.value.filterNot { it.id == id })
        // Let the library forget the removed book.
        BooksIngest.library()
    }

    fun fileOf(l: LocalBook): File = File(dir(), "${safe(l.id)}.${l.ext}")

    /**
     * Sums the recorded sizes, not the sizes on disk.
     */
    fun totalBytes(): Long = list.value.sumOf { it.bytes }

    @Synchronized
    private fun save(l: List<LocalBook>) {
        // The list changes even if the write below fails, because that failure is swallowed.
        list.value = l
        runCatching {
            index().writeText(
                JsonArray(l.map { b ->
                    buildJsonObject {
                        put("item", b.item.toJson())
                        put("ext", b.ext)
                        put("bytes", b.bytes)
                        put("at", b.at)
                    }
                }).toString()
            )
        }
    }

    private fun index(): File = File(dir(), "index.json")
}
