// Stands in for the StudyBooks server (BuildConfig.BASE_URL and the hosts studybooks.example,
// reader.example, books.example, sync.example), which can't be had here: a small HTTP server on
// 127.0.0.1 doing the real work over the data it ships (StubCatalogue) and the files it builds
// (StubFiles). It serves shelves, search, items, the owner's library, Gita verses, definitions
// (handed on to WordNet, through extjwnl and its bundled WordNet 3.1 data),
// server-side fetches, file downloads with ranges, uploads, progress and annotation sync, a plain
// speech stand-in (a tone whose length follows the text) and the capture-sync event upload.
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import net.sf.extjwnl.dictionary.Dictionary
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

class BooksServer private constructor(private val owner: String) {

    private class HttpError(val code: Int, msg: String) : Exception(msg)

    private class Fetch(val id: String, val ext: String) {
        @Volatile var status = "queued"
        @Volatile var progress = 0.0
        @Volatile var error: String? = null
    }

    private val pool = Executors.newCachedThreadPool { r -> Thread(r, "books-stub").apply { isDaemon = true } }
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val books = LinkedHashMap<String, StubBook>()          // every edition by id
    private val origin = HashMap<String, ByteArray>()              // "id.ext" -> catalogue file, built at start
    private val stored = ConcurrentHashMap<String, ByteArray>()    // "id.ext" -> fetched or uploaded file
    private val uploads = ArrayList<StubBook>()
    private val fetches = ConcurrentHashMap<String, Fetch>()
    private val covers = ConcurrentHashMap<String, ByteArray>()
    private val progress = LinkedHashMap<String, JsonObject>()
    private val annotations = LinkedHashMap<String, JsonObject>()
    private val events = LinkedHashMap<String, JsonObject>()
    private val wordnet by lazy { Dictionary.getDefaultResourceInstance() }

    init {
        for (b in CATALOGUE) for (e in listOf(b) + b.editions) {
            books[e.id] = e
            for (f in e.formats) origin["${e.id}.$f"] = StubFiles.build(e, f)
        }
        http.executor = pool
        http.createContext("/") { x -> handle(x) }
    }

    fun url(): String = "http://127.0.0.1:${http.address.port}"

    fun stop() {
        http.stop(0)
        pool.shutdownNow()
    }

    /** The capture-sync events stored so far, once each (read-only copy). */
    fun syncEvents(): List<JsonObject> = synchronized(events) { events.values.toList() }

    // ─── Plumbing ─────────────────────────────────────────────────────────

    private fun handle(x: HttpExchange) {
        try {
            val path = x.requestURI.rawPath.trimEnd('/').split('/').drop(1).map { URLDecoder.decode(it, "UTF-8") }
            route(x, x.requestMethod, path, query(x))
        } catch (e: HttpError) {
            json(x, e.code, buildJsonObject { put("error", e.message) })
        } catch (e: Exception) {
            json(x, 500, buildJsonObject { put("error", e.toString()) })
        } finally {
            x.close()
        }
    }

    private fun query(x: HttpExchange): Map<String, String> = (x.requestURI.rawQuery ?: "").split('&')
        .filter { it.isNotEmpty() }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }

    private fun send(x: HttpExchange, code: Int, type: String, body: ByteArray) {
        x.responseHeaders.set("Content-Type", type)
        x.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) x.responseBody.write(body)
    }

    private fun json(x: HttpExchange, code: Int, el: JsonElement) =
        send(x, code, "application/json; charset=utf-8", el.toString().toByteArray())

    private fun auth(x: HttpExchange) {
        if (x.requestHeaders.getFirst("Authorization")?.trim() != "Bearer $owner")
            throw HttpError(401, "Not signed in: a valid bearer token is needed")
    }

    private fun body(x: HttpExchange): JsonObject = try {
        Json.parseToJsonElement(String(x.requestBody.readBytes(), Charsets.UTF_8)) as JsonObject
    } catch (e: Exception) {
        throw HttpError(400, "The body is not a JSON object")
    }

    private fun JsonObject.str(k: String) = (this[k] as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }

    private fun JsonObject.millis(k: String): Long =
        (this[k] as? JsonPrimitive)?.let { it.longOrNull ?: it.doubleOrNull?.toLong() }?.let { if (it <= 99_999_999_999L) it * 1000 else it } ?: 0L

    private fun enc(s: String): String = URLEncoder.encode(s, "UTF-8").replace("+", "%20")

    private fun fileUrl(id: String, ext: String) = "${url()}/actions/books/file/${enc(id)}.$ext"

    private fun bookJson(b: StubBook): JsonObject = buildJsonObject {
        put("id", b.id); put("title", b.title)
        putJsonArray("authors") { if (b.author.isNotBlank()) add(JsonPrimitive(b.author)) }
        put("source", b.source); put("access", b.access)
        put("formats", formats(b))
        put("size", b.formats.firstOrNull()?.let { file("${b.id}.$it")?.size } ?: 0)
        put("year", b.year); put("cover", "${url()}/covers/${enc(b.id)}.png")
        put("lang", b.lang); put("category", b.category); put("description", b.description)
        b.audiobook?.let { (id, title) -> put("audiobook", buildJsonObject { put("id", id); put("title", title) }) }
        if (b.editions.isNotEmpty()) putJsonArray("editions") {
            for (e in b.editions) add(buildJsonObject {
                put("source", e.source); put("id", e.id); put("access", e.access); put("formats", formats(e))
                put("size", e.formats.firstOrNull()?.let { file("${e.id}.$it")?.size } ?: 0)
            })
        }
    }

    private fun formats(b: StubBook) = buildJsonObject {
        for (f in b.formats) put(f, fileUrl(b.id, f))
        if (b.access == "borrow") put("read_url", "https://archive.org/details/${b.id.substringAfter(':')}")
    }

    private fun file(key: String): ByteArray? = stored[key] ?: origin[key]

    private fun book(id: String): StubBook? = books[id] ?: synchronized(uploads) { uploads.firstOrNull { it.id == id } }

    // ─── Routes ───────────────────────────────────────────────────────────

    private fun route(x: HttpExchange, m: String, p: List<String>, q: Map<String, String>) {
        val a = p.getOrNull(0) == "actions"
        when {
            a && p.size == 3 && p[1] == "books" && p[2] == "shelves" && m == "GET" -> json(x, 200, shelves())
            a && p.size == 3 && p[1] == "books" && p[2] == "search" && m == "GET" -> json(x, 200, search(q))
            a && p.size == 4 && p[1] == "books" && p[2] == "item" && m == "GET" ->
                json(x, 200, bookJson(book(p[3]) ?: throw HttpError(404, "No book ${p[3]}")))
            a && p.size == 3 && p[1] == "books" && p[2] == "library" && m == "GET" -> { auth(x); json(x, 200, library()) }
            a && p.size == 5 && p[1] == "books" && p[2] == "gita" && m == "GET" -> json(x, 200, gita(p[3], p[4]))
            a && p.size == 3 && p[1] == "books" && p[2] == "fetch" && m == "POST" -> { auth(x); startFetch(x) }
            a && p.size == 4 && p[1] == "books" && p[2] == "fetch" && m == "GET" -> json(x, 200, fetchState(p[3]))
            a && p.size == 4 && p[1] == "books" && p[2] == "file" && m == "GET" -> download(x, p[3])
            a && p.size == 3 && p[1] == "books" && p[2] == "upload" && m == "POST" -> { auth(x); json(x, 200, upload(x)) }
            a && p.size == 3 && p[1] == "books" && p[2] == "progress" -> { auth(x); progress(x, m) }
            a && p.size == 3 && p[1] == "books" && p[2] == "annotations" -> { auth(x); annotations(x, m, q) }
            a && p.size == 3 && p[1] == "books" && p[2] == "speak" && m == "POST" -> { auth(x); speak(x) }
            a && p.size == 3 && p[1] == "info" && p[2] == "define" && m == "GET" -> json(x, 200, define(q["word"] ?: ""))
            a && p.size == 3 && p[1] == "sync" && p[2] == "events" && m == "POST" -> { auth(x); syncEvents(x) }
            p.size == 2 && p[0] == "covers" && p[1].endsWith(".png") && m == "GET" -> cover(x, p[1].removeSuffix(".png"))
            else -> throw HttpError(404, "No route for $m ${x.requestURI.rawPath}")
        }
    }

    private fun shelves() = buildJsonObject {
        putJsonArray("shelves") {
            for ((id, title, sub, cat) in SHELVES) {
                val items = CATALOGUE.filter { if (cat == null) it.access == "borrow" else it.category == cat }
                if (items.isNotEmpty()) add(buildJsonObject {
                    put("id", id); put("title", title); put("subtitle", sub)
                    putJsonArray("items") { items.forEach { add(bookJson(it)) } }
                })
            }
        }
    }

    private fun search(q: Map<String, String>): JsonObject {
        val text = q["q"].orEmpty().trim().lowercase()
        val source = q["source"].orEmpty().trim().lowercase().let { if (it == "all") "" else it }
        val page = (q["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val hits = CATALOGUE.filter { b ->
            (text.isEmpty() || listOf(b.title, b.author, b.description).any { text in it.lowercase() }) &&
                (source.isEmpty() || b.source == source) &&
                (q["category"].isNullOrBlank() || b.category == q["category"]) &&
                (q["lang"].isNullOrBlank() || b.lang == q["lang"]) &&
                (q["access"] != "free" || b.access != "borrow")
        }
        return buildJsonObject {
            putJsonArray("items") { hits.drop((page - 1) * 10).take(10).forEach { add(bookJson(it)) } }
            put("total", hits.size)
            if (page * 10 < hits.size) put("next", page + 1)
        }
    }

    private fun library() = buildJsonObject {
        putJsonArray("items") {
            synchronized(uploads) { uploads.reversed() }.forEach { add(bookJson(it)) }
            stored.keys.mapNotNull { books[it.substringBeforeLast('.')] }.distinct().forEach { add(bookJson(it)) }
        }
    }

    private fun gita(ch: String, v: String): JsonObject {
        val (sanskrit, roman, translation, commentary) = GITA["${ch.toIntOrNull()}.${v.toIntOrNull()}"]
            ?: throw HttpError(404, "No verse $ch.$v here")
        return buildJsonObject {
            put("chapter", ch.toInt()); put("verse", v.toInt())
            put("sanskrit", sanskrit); put("transliteration", roman)
            putJsonArray("translations") { add(buildJsonObject { put("author", "Plain English"); put("text", translation) }) }
            putJsonArray("commentaries") { add(buildJsonObject { put("author", "Study note"); put("text", commentary) }) }
        }
    }

    /** Each part of speech that WordNet has for the word (or the form it comes from), with the gloss of each sense. */
    private fun define(word: String): JsonObject {
        val w = word.trim().lowercase()
        if (w.isEmpty()) throw HttpError(400, "No word given")
        val found = synchronized(wordnet) { wordnet.lookupAllIndexWords(w).indexWordArray.map { it.pos.label to it.senses.map { s -> s.gloss } } }
        if (found.isEmpty()) throw HttpError(404, "No definition for $w")
        return buildJsonObject {
            put("word", w)
            putJsonArray("meanings") {
                for ((pos, glosses) in found) add(buildJsonObject {
                    put("partOfSpeech", pos)
                    putJsonArray("definitions") { glosses.forEach { add(JsonPrimitive(it)) } }
                })
            }
        }
    }

    // ─── Fetch, files, upload ─────────────────────────────────────────────

    private fun fetchJson(f: Fetch) = buildJsonObject {
        put("status", f.status); put("progress", f.progress)
        if (f.status == "ready") put("url", fileUrl(f.id, f.ext))
        f.error?.let { put("error", it) }
    }

    private fun failed(msg: String) = buildJsonObject { put("status", "failed"); put("progress", 0); put("error", msg) }

    private fun startFetch(x: HttpExchange) {
        val req = body(x)
        val id = req.str("id") ?: throw HttpError(400, "No id given")
        val b = book(id) ?: return json(x, 404, failed("No book $id"))
        val ext = req.str("format")?.lowercase() ?: listOf("epub", "cbz", "html", "txt", "pdf").firstOrNull { it in b.formats }
        val f = Fetch(id, ext ?: "")
        when {
            b.access == "borrow" -> f.error = "This edition is lending-only and has no file"
            ext == null || ext !in b.formats -> f.error = "This book has no ${ext ?: "downloadable"} file"
        }
        if (f.error != null) { f.status = "failed"; fetches[id] = f; return json(x, 200, fetchJson(f)) }
        val running = fetches[id]
        if (running != null && running.ext == ext && running.status != "failed") return json(x, 200, fetchJson(running))
        fetches[id] = f
        if (stored.containsKey("$id.$ext")) { f.status = "ready"; f.progress = 1.0 }
        else pool.execute {
            // The "fetch": copy the source file into the store in ten steps over about 1.5 s.
            val src = origin.getValue("$id.$ext")
            val copy = ByteArray(src.size)
            f.status = "fetching"
            try {
                for (i in 1..10) {
                    Thread.sleep(150)
                    val from = src.size * (i - 1) / 10
                    System.arraycopy(src, from, copy, from, src.size * i / 10 - from)
                    f.progress = i / 10.0
                }
                stored["$id.$ext"] = copy
                f.status = "ready"
            } catch (e: InterruptedException) {
                f.error = "The server stopped"; f.status = "failed"
            }
        }
        json(x, 200, fetchJson(f))
    }

    private fun fetchState(id: String): JsonObject = fetches[id]?.let { fetchJson(it) }
        ?: failed(if (book(id) != null) "No fetch was started for $id" else "No book $id")

    private fun download(x: HttpExchange, name: String) {
        val ext = name.substringAfterLast('.', "")
        val bytes = file(name) ?: throw HttpError(404, "No file $name")
        val range = x.requestHeaders.getFirst("Range")?.let { Regex("bytes=(\\d+)-(\\d*)").matchEntire(it.trim()) }
        x.responseHeaders.set("Accept-Ranges", "bytes")
        if (range == null) return send(x, 200, StubFiles.type(ext), bytes)
        val start = range.groupValues[1].toLong()
        if (start >= bytes.size) {
            x.responseHeaders.set("Content-Range", "bytes */${bytes.size}")
            throw HttpError(416, "Range starts at or after the end (${bytes.size} bytes)")
        }
        val end = (range.groupValues[2].toLongOrNull() ?: Long.MAX_VALUE).coerceAtMost(bytes.size - 1L)
        if (end < start) throw HttpError(416, "Bad range")
        x.responseHeaders.set("Content-Range", "bytes $start-$end/${bytes.size}")
        send(x, 206, StubFiles.type(ext), bytes.copyOfRange(start.toInt(), end.toInt() + 1))
    }

    private fun cover(x: HttpExchange, id: String) {
        val b = book(id) ?: throw HttpError(404, "No cover for $id")
        send(x, 200, "image/png", covers.getOrPut(b.category) { StubFiles.cover(b.category) })
    }

    /** Multipart upload: the part named `file` is stored and listed in the library. */
    private fun upload(x: HttpExchange): JsonObject {
        val boundary = x.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
        if (boundary.isNullOrEmpty()) throw HttpError(400, "Expected multipart/form-data")
        // ISO-8859-1 maps bytes to chars one to one, so the parts can be cut as text and turned back.
        val all = String(x.requestBody.readBytes(), Charsets.ISO_8859_1)
        val part = all.split("--$boundary").firstOrNull { Regex("name=\"file\"").containsMatchIn(it.substringBefore("\r\n\r\n")) }
            ?: throw HttpError(400, "No part named file")
        val head = part.substringBefore("\r\n\r\n")
        val data = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        val filename = String(Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1).orEmpty().toByteArray(Charsets.ISO_8859_1))
        val ext = filename.substringAfterLast('.', "").lowercase().let { if (it == "htm") "html" else it }
        if (ext !in listOf("epub", "pdf", "cbz", "txt", "html")) throw HttpError(400, "Unsupported file type: $filename")
        if (data.isEmpty()) throw HttpError(400, "The file is empty")
        val title = filename.substringBeforeLast('.').replace(Regex("[_-]+"), " ").trim().ifEmpty { "Untitled" }
        val b = synchronized(uploads) {
            StubBook("srv:${uploads.size + 1}", title, "", "", "", "", listOf(ext), "Uploaded by you.", source = "server")
                .also { stored["${it.id}.$ext"] = data; uploads += it }
        }
        return bookJson(b)
    }

    // ─── Sync: progress, annotations, speech, capture events ─────────────

    private fun progress(x: HttpExchange, m: String) {
        when (m) {
            "GET" -> json(x, 200, buildJsonObject { put("entries", JsonArray(synchronized(progress) { progress.values.toList() })) })
            "POST" -> {
                val p = body(x)
                val id = p.str("bookId") ?: throw HttpError(400, "No bookId")
                val entry = buildJsonObject {
                    put("bookId", id)
                    for (k in listOf("chapter", "fraction", "overall", "offset")) p[k]?.let { put(k, it) }
                    put("updatedAt", p.millis("updatedAt").takeIf { it > 0 } ?: System.currentTimeMillis())
                }
                json(x, 200, synchronized(progress) { upsert(progress, id, entry) })
            }
            else -> throw HttpError(405, "Use GET or POST")
        }
    }

    /** Stores [entry] under [key] unless the stored one is newer; returns what is kept. */
    private fun upsert(map: MutableMap<String, JsonObject>, key: String, entry: JsonObject): JsonObject {
        val old = map[key]
        if (old == null || old.millis("updatedAt") <= entry.millis("updatedAt")) map[key] = entry
        return map.getValue(key)
    }

    private fun annotations(x: HttpExchange, m: String, q: Map<String, String>) {
        when (m) {
            "GET" -> json(x, 200, buildJsonObject { put("entries", JsonArray(synchronized(annotations) { annotations.values.toList() })) })
            "POST" -> {
                val a = body(x)
                val book = a.str("bookId") ?: throw HttpError(400, "No bookId")
                val id = a.str("id") ?: throw HttpError(400, "No id")
                val entry = buildJsonObject {
                    put("bookId", book); put("id", id)
                    for (k in listOf("type", "ch", "s", "e", "text", "color", "note")) a[k]?.let { put(k, it) }
                    put("updatedAt", a.millis("updatedAt").takeIf { it > 0 } ?: System.currentTimeMillis())
                }
                json(x, 200, synchronized(annotations) { upsert(annotations, "$book|$id", entry) })
            }
            "DELETE" -> {
                val book = q["bookId"]?.takeIf { it.isNotBlank() } ?: throw HttpError(400, "No bookId")
                val id = q["id"]?.takeIf { it.isNotBlank() } ?: throw HttpError(400, "No id")
                val gone = synchronized(annotations) { annotations.remove("$book|$id") != null }
                json(x, 200, buildJsonObject { put("deleted", gone) })
            }
            else -> throw HttpError(405, "Use GET, POST or DELETE")
        }
    }

    /** Speech stand-in: synthesis is a renderer, so this answers a tone of 60 ms a character. */
    private fun speak(x: HttpExchange) {
        val text = body(x).str("text") ?: throw HttpError(400, "No text")
        send(x, 200, "audio/wav", StubFiles.wav(text.length.coerceAtMost(1000) * 60))
    }

    private val kindPattern = Regex("[a-z][a-z0-9_]*(\\.[a-z][a-z0-9_]*)+")

    private fun syncEvents(x: HttpExchange) {
        val req = body(x)
        val list = req["events"] as? JsonArray ?: throw HttpError(400, "No events array")
        if (list.size > 500) throw HttpError(413, "At most 500 events a batch")
        val results = buildJsonArray {
            list.forEachIndexed { i, ev ->
                val o = ev as? JsonObject
                val reason = when {
                    o == null || !kindPattern.matches(o.str("kind") ?: "") -> "bad_kind"
                    o.toString().toByteArray().size > 64 * 1024 -> "too_large"
                    else -> null
                }
                if (reason != null) add(buildJsonObject { put("i", i); put("reason", reason) })
                else if (o != null) synchronized(events) { events.putIfAbsent(o.str("dedupeKey") ?: o.toString(), o) }
            }
        }
        json(x, 200, buildJsonObject { put("results", results) })
    }

    companion object {
        /** Starts a server on a free port of 127.0.0.1 that takes [ownerToken] as the owner's bearer token. */
        @JvmStatic
        fun start(ownerToken: String): BooksServer = BooksServer(ownerToken).also { it.http.start() }

        @JvmStatic
        fun main(args: Array<String>) {
            // The start signs in with "owner-token": a server run by hand with no token given takes that one.
            val token = args.firstOrNull() ?: "owner-token"
            val server = start(token)
            println("StudyBooks stand-in server at ${server.url()} (owner token: $token)")
            Thread.currentThread().join()
        }
    }
}
