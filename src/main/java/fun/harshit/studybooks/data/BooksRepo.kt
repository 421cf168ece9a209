package `fun`.harshit.studybooks.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.telemetry.StatusException
import `fun`.harshit.studybooks.BooksEnv
import java.net.URLEncoder
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CancellationException
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.put

/**
 * Client for the server's `/actions/books/…` endpoints. The server's raw JSON
 * is parsed defensively, and bundled mocks stand in when the server fails.
 */
object BooksRepo {

    /** Cached shelf groups. */
    @Volatile private var shelvesCache: List<BookShelf> = emptyList()
    @Volatile private var shelvesAt: Long = 0L
    // The sample-data setting (`books_mock`) the cached shelves came under; another one loads them again.
    @Volatile private var shelvesMock: String? = null

    val openRequest = kotlinx.coroutines.flow.MutableStateFlow<String?>(null)

    @Volatile var readerBook: String? = null
    @Volatile var chapterRequest: Int? = null
    @Volatile var readerTts: Boolean = false

    val screens = AtomicInteger(0)

    val screenRequest = kotlinx.coroutines.flow.MutableStateFlow<String?>(null)
    val ttsRequest = kotlinx.coroutines.flow.MutableStateFlow<String?>(null)

    /**
     * When true, every call serves bundled mocks. The stored `books_mock` value
     * overrides at runtime: "1" forces the mocks, "0" surfaces real errors.
     * Otherwise a failing server falls back to the mocks and sets `usingMock`.
     */
    const val FORCE_MOCK = false

    var usingMock by mutableStateOf(false)
        private set

    /**
     * `pref` is read once, so the forcing check and the error branch see the same setting.
     */
    private suspend fun <T> remote(real: suspend () -> T, mock: suspend () -> T): T {
        val pref = pref()
        return when {
            FORCE_MOCK || pref == "1" -> { usingMock = true; mock() }
            else -> try {
                val value = real()
                // A successful real call is the only place that clears `usingMock`.
                usingMock = false
                value
            } catch (e: CancellationException) {
                // Cancellation is not a failure: it must propagate to the
                // caller, not be replaced with mock data.
                throw e
            } catch (e: Exception) {
                // Any other failure degrades to the bundled sample.
                // "0" = forcing real errors.
                if (pref == "0") throw e else { usingMock = true; mock() }
            }
        }
    }

    private fun enc(s: String): String = URLEncoder.encode(s, "UTF-8")

    private fun pref(): String? = BooksEnv.kvGet("books_mock")?.trim()

    /**
     * Starts (POST, when [first]) or polls (GET) a server-side fetch of the
     * book [id] and returns its current status.
     */
    suspend fun fetch(id: String, format: String?, first: Boolean): FetchStatus {
        // This checks `usingMock` directly instead of going through `remote`, so once any call has
        // fallen back to mocks, fetches stay on mocks until a later real call succeeds. Errors
        // here are never replaced with mock data.
        return if (usingMock || pref() == "1") {
            MockBooks.fetch(id)
        } else {
            val res: JsonElement = if (first) {
                val body = buildJsonObject {
                    put("id", id)
                    if (format != null) put("format", format)
                }
                BooksEnv.api.call("/actions/books/fetch", method = "POST", body = body, auth = true)
            } else {
                BooksEnv.api.call("/actions/books/fetch/${enc(id)}")
            }
            val obj = res as? JsonObject ?: throw StatusException("Unexpected answer", 502)
            // A missing or non-numeric progress value is treated as 0.0.
            val progress = (obj["progress"] as? JsonPrimitive)?.doubleOrNull ?: 0.0
            FetchStatus(
                status = s(obj, "status")?.lowercase() ?: "queued",
                progress = ProgressMath.serverFraction(progress),
                url = s(obj, "url"),
                message = s(obj, "message", "error"),
            )
        }
    }

    /**
     * Makes a path-only file URL absolute against the backend origin. An
     * already-absolute URL is returned unchanged.
     */
    fun fileUrl(path: String): String = BooksEnv.url(if (path.startsWith("http")) path else "https://reader.example$path")

    // ─── Resolvers ───────────────────────────────────────────────────────

    // Id→item index, so callers can fall back to an item they already hold.
    // find() also looks at locally downloaded books.
    private val known = HashMap<String, BookItem>()

    fun remember(items: List<BookItem>) {
        // A later item with the same id replaces the earlier one.
        synchronized(known) { for (b in items) known[b.id] = b }
    }

    fun find(id: String?): BookItem? {
        if (id == null) return null
        // The in-memory index wins over a local download with the same id.
        synchronized(known) { known[id] }?.let { return it }
        return BookFiles.local(id)?.item
    }

    // ─── Endpoints ───────────────────────────────────────────────────────

    /** Home shelves, grouped by the server. */
    suspend fun shelves(force: Boolean = false): List<BookShelf> {
        // Cached for 10 min unless forced.
        if (!force && shelvesMock == pref() && shelvesCache.isNotEmpty() && System.currentTimeMillis() - shelvesAt < 600_000L)
            // An empty shelf list is never served from the cache, so an empty result is fetched
            // again on the next call.
            return shelvesCache
        val out = remote(real = {
            val res = BooksEnv.api.call("/actions/books/shelves")
            val arr = res as? JsonArray
                ?: ((res as? JsonObject)?.get("shelves") as? JsonArray)
                ?: throw StatusException("Unexpected answer", 502)
            // Parse off the main thread.
            kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Default) {
            arr.mapNotNull { e ->
                val o = e as? JsonObject ?: return@mapNotNull null
                val items = (o["items"] as? JsonArray)?.filterIsInstance<JsonObject>()
                    ?.mapNotNull { parseBook(it) } ?: emptyList()
                // A shelf with no parsable items is dropped from the result.
                if (items.isEmpty()) return@mapNotNull null
                // A shelf with neither `id` nor `title` gets the same key as any other such shelf.
                BookShelf(
                    id = s(o, "id") ?: s(o, "title") ?: "",
                    title = s(o, "title") ?: "Books",
                    subtitle = s(o, "subtitle") ?: "",
                    items = items,
                )
            } }
        }, mock = { MockBooks.shelves() })
        out.forEach { remember(it.items) }
        // Mock shelves are cached like real ones, so a fallback stays in use for up to 10 minutes
        // unless `force` is passed.
        shelvesCache = out; shelvesAt = System.currentTimeMillis(); shelvesMock = pref()
        return out
    }

    /** URL of the books upload page. */
    fun uploadPageUrl(): String = BooksEnv.url("https://reader.example/books-upload")

    fun parseGita(ch: Int, v: Int, el: JsonElement): GitaVerse {
        val obj = el as? JsonObject ?: throw StatusException("Unexpected answer", 502)
        // The verse may be wrapped under `verse` or `data`; otherwise the top-level object is
        // used.
        val verse = (obj["verse"] as? JsonObject) ?: (obj["data"] as? JsonObject) ?: obj
        fun tx(keys: List<String>): String = s(verse, *keys.toTypedArray()) ?: ""
        val sanskrit = tx(listOf("sanskrit", "slok", "shloka", "text", "devanagari"))
        val transliteration = tx(listOf("transliteration", "transliteration_text", "roman"))
        val tabs = ArrayList<Pair<String, String>>()
        for ((key, label) in listOf(
            "translations" to "Translation",
            "translation" to "Translation",
            "meaning" to "Meaning",
            "word_meanings" to "Word meanings",
            "commentaries" to "Commentary",
            "commentary" to "Commentary",
        )) parseGitaGather(tabs, label, verse[key])
        // `distinct` drops identical label/text pairs, such as the same text under both
        // `translation` and `translations`. At most 40 tabs are kept.
        return GitaVerse(ch, v, sanskrit, transliteration, tabs.distinct().take(40))
    }

    private fun parseGitaGather(out: ArrayList<Pair<String, String>>, base: String, el: JsonElement?) {
        if (el == null) return
        when (el) {
            is JsonPrimitive -> el.contentOrNull?.takeIf { it.isNotBlank() }?.let { out += base to it }
            is JsonArray -> el.forEach { parseGitaGather(out, base, it) }
            is JsonObject -> {
                val text = s(el, "text", "description", "et", "ht", "ec", "hc",
                    "translation", "commentary", "meaning")
                val author = s(el, "author", "author_name", "name", "by", "translator")
                // With no text field found, each non-blank primitive entry becomes its own tab,
                // and nested values recurse with the key added to the label.
                if (text != null) {
                    out += (if (author != null) "$base · $author" else base) to text
                } else {
                    el.forEach { (k, vv) ->
                        if (vv is JsonPrimitive) {
                            vv.contentOrNull?.takeIf { it.isNotBlank() }?.let {
                                // For example, base "Commentary" and key "word_meanings" give the
                                // label "Commentary · word meanings".
                                out += "$base · ${k.replace('_', ' ')}" to it
                            }
                        } else parseGitaGather(out, "$base · ${k.replace('_', ' ')}", vv)
                    }
                }
            }
        }
    }

    /** Searches the server catalog, falling back to the bundled mocks. */
    suspend fun search(
        q: String,
        source: String,
        category: String,
        lang: String,
        page: Int,
        freeOnly: Boolean,
    ): BookPage = remote(real = {
        val path = "/actions/books/search?q=${enc(q)}" +
            "&source=${enc(if (source.isBlank()) "all" else source)}" +
            "&category=${enc(category)}&lang=${enc(lang)}&page=$page" +
            "&access=${if (freeOnly) "free" else "all"}"
        val res = BooksEnv.api.call(path) as? JsonObject ?: throw StatusException("Unexpected answer", 502)
        val items = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Default) {
            (res["items"] as? JsonArray)?.filterIsInstance<JsonObject>()
                ?.mapNotNull { parseBook(it) } ?: emptyList()
        }
        remember(items)
        // `next` is the server's next page number, if any.
        val next = (res["next"] as? JsonPrimitive)?.let {
            // The next page may arrive as a number or a numeric string; anything else means there
            // are no more pages.
            it.intOrNull ?: it.contentOrNull?.toIntOrNull()
        }
        BookPage(items, next, (res["total"] as? JsonPrimitive)?.intOrNull ?: items.size)
    }, mock = {
        val page0 = MockBooks.search(q, source, category, lang, page, freeOnly)
        remember(page0.items)
        page0
    })

    suspend fun item(id: String): BookItem {
        val local = find(id)
        return try {
            // In mock mode this never calls the server; only the in-memory index and local
            // downloads can answer.
            if (usingMock || pref() == "1") local ?: throw StatusException("Not found", 404)
            else {
                val res = BooksEnv.api.call("/actions/books/item/${enc(id)}")
                val fresh = (res as? JsonObject)?.let { parseBook(it) }
                if (fresh != null) {
                    remember(listOf(fresh))
                    // Never let the fetched item shrink the edition list
                    // already known locally.
                    if (local != null && fresh.editions.size < local.editions.size)
                        // The fetched item is still cached with its shorter edition list; only the
                        // returned copy carries the local editions.
                        fresh.copy(editions = local.editions)
                    else fresh
                } else local ?: throw StatusException("Not found", 404)
            }
        } catch (e: CancellationException) {
            throw e  // cooperative cancellation propagates to the caller's task
        } catch (e: Exception) {
            // Any failure, including a failed parse, falls back to the item already known; the
            // error is rethrown only when nothing is known.
            local ?: throw e
        }
    }

    suspend fun gita(ch: Int, v: Int): GitaVerse {
        val key = "$ch.$v"
        gitaCache[key]?.let { return it }
        return remote(real = {
            parseGita(ch, v, BooksEnv.api.call("/actions/books/gita/$ch/$v"))
        }, mock = { MockBooks.gita(ch, v) }).also { if (!it.sample) gitaCache[key] = it }
    }

    /** Books in the server library; empty when the server fails. */
    suspend fun serverLibrary(): List<BookItem> {
        // Server failures give an empty list rather than mocks, and `usingMock` is left unchanged.
        if (usingMock || pref() == "1") return MockBooks.serverLibrary()
        return try {
            val res = BooksEnv.api.call("/actions/books/library")
            // A bare array and an object with an `items` array are both accepted; any other shape
            // gives an empty list.
            val arr = res as? JsonArray ?: (res as? JsonObject)?.get("items") as? JsonArray ?: return emptyList()
            arr.filterIsInstance<JsonObject>().mapNotNull { parseBook(it) }.also(::remember)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            emptyList()
        }
    }

    private val gitaCache = HashMap<String, GitaVerse>()
}
