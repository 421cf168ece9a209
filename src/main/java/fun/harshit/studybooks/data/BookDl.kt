package `fun`.harshit.studybooks.data

import `fun`.harshit.studybooks.BooksEnv
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads books: the server is asked to fetch the file first, then the
 * finished file is downloaded in the background and can be resumed with
 * an HTTP byte range.
 */
object BookDl {

    val state = MutableStateFlow<Map<String, Dl>>(emptyMap())
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    // Running downloads by item id.
    private val jobs = HashMap<String, Job>()

    /**
     * An empty partial file does not count as resumable.
     */
    fun hasPartial(id: String, ext: String) = BookFiles.partOf(id, ext).let { it.exists() && it.length() > 0L }

    fun pause(id: String) {
        // The partial file stays, so the next start resumes from its end.
        synchronized(jobs) { jobs.remove(id)?.cancel() }
        state.value[id]?.let { set(id, it.copy("paused")) }
    }

    fun start(item: BookItem, ed: BookEdition, fmt: String) {
        if (ed.isBorrow) return
        // A second start while one runs does nothing; a paused id starts again.
        synchronized(jobs) { if (jobs[item.id]?.isActive == true) return }
        BookFiles.load()
        BooksIsland.watch(item.id, item.title)
        val job = scope.launch {
            try {
                set(item.id, Dl("server", 0L, 0L, 0f))
                val directUrl = ed.formats[fmt]
                val srv = resolve(item, ed, fmt, directUrl)
                val size = fetchFile(item.id, srv, fmt)
                BookFiles.add(LocalBook(item, fmt, size, System.currentTimeMillis()))
                set(item.id, null)
            } catch (e: CancellationException) {
                // Rethrown so a pause ends the job instead of showing an error. A progress update
                // that landed after the pause is turned back into "paused", unless a new start runs.
                if (synchronized(jobs) { item.id !in jobs }) state.value[item.id]?.let { set(item.id, it.copy("paused")) }
                throw e
            } catch (e: Exception) {
                set(item.id, Dl("error", 0L, 0L, 0f, e.message ?: "Download failed"))
            } finally {
                // Only the entry that still points at this job is removed, so a job finishing
                // after a pause and a new start cannot drop the newer job.
                synchronized(jobs) { if (jobs[item.id] === coroutineContext[Job]) jobs.remove(item.id) }
            }
        }
        // Registration follows the launch, and the identity check in the finally block tolerates
        // either order.
        synchronized(jobs) { jobs[item.id] = job }
    }

    /**
     * Asks the server to fetch the book and polls its status every two
     * seconds while a book screen is open. Falls back to the direct link
     * when the server cannot provide the file.
     */
    private suspend fun resolve(item: BookItem, ed: BookEdition, fmt: String, direct: String?): String {
        var ticks = 0
        while (true) {
            val s = try {
                // Only the first request asks the server to prepare; later ones just read the
                // status.
                BooksRepo.fetch(ed.id, fmt, first = ticks == 0)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                direct ?: throw IOException("The server could not fetch this book (${e.message ?: "no answer"}).")
                return BooksRepo.fileUrl(direct)
            }
            when (s.status) {
                "stored", "done", "ready" -> return BooksRepo.fileUrl(
                    s.url ?: ("/actions/books/file/" + URLEncoder.encode(ed.id, "UTF-8"))
                )
                "failed", "error" -> {
                    direct ?: throw IOException(s.message ?: "The server could not fetch this book.")
                    return BooksRepo.fileUrl(direct)
                }
            }
            set(item.id, Dl("server", 0L, 0L, ProgressMath.clamp01(s.progress)))
            // Polling waits while no book screen is open.
            while (true) {
                delay(2_000)
                if (BooksRepo.screens.get() != 0) break
            }
            // Each tick waits at least two seconds, so 900 ticks is at least thirty minutes of
            // polling.
            if (++ticks > 900) throw IOException("The server is taking too long. Try again later.")
        }
    }

    @OptIn(InternalCoroutinesApi::class)
    private suspend fun fetchFile(id: String, url: String, ext: String): Long {
        val part = BookFiles.partOf(id, ext)
        val dest = File(BookFiles.dir(), "${BookFiles.safe(id)}.$ext")

        var resume = if (part.exists()) part.length() else 0L
        // The bearer token goes only to URLs on this host, never to direct links.
        val leetcode = url.startsWith(BooksEnv.url("https://books.example") + "/")
        val req = Request.Builder().url(url).header("User-Agent", "KeelBooks/1 (reader)")
        if (leetcode) BooksEnv.token?.let { req.header("Authorization", "Bearer $it") }
        if (resume > 0L) req.header("Range", "bytes=$resume-")

        val call = http.newCall(req.build())
        currentCoroutineContext()[Job]?.invokeOnCompletion(onCancelling = true) { cancelCallOnError(call, it) }
        call.execute().use { resp ->
            when {
                // 416 answers a range that starts at or past the end of the file, so the partial
                // file is taken as the whole book.
                resp.code == 416 -> {
                    part.renameTo(dest)
                    return dest.length()
                }
                !resp.isSuccessful -> throw IOException("The file server answered ${resp.code}.")
            }
            // Only 206 means the range was honoured; any other success sends the whole file, which
            // then overwrites the partial and counts from zero.
            val append = resp.code == 206
            if (!append) resume = 0L
            // The content length covers only the remaining bytes, e.g. 4,000 already on disk plus
            // 6,000 sent gives a total of 10,000; -1 when unknown.
            val total = (resp.body?.contentLength() ?: -1L)
                .takeIf { it > 0 }?.plus(resume) ?: -1L
            val stream = resp.body?.byteStream() ?: throw IOException("Empty answer.")

            FileOutputStream(part, append).use { out ->
                val buf = ByteArray(DEFAULT_BUFFER_SIZE * 8)
                var last = 0L
                while (true) {
                    currentCoroutineContext().ensureActive()
                    val n = stream.read(buf)
                    if (n < 0) break
                    out.write(buf, 0, n)
                    resume += n
                    val now = System.currentTimeMillis()
                    // Progress is published at most about every 250 ms.
                    if (now - last > 250) {
                        set(id, Dl(
                            "download", resume, total, ProgressMath.fraction(resume, total)
                        ))
                        last = now
                    }
                }
            }
            // A short body is detected only when the total is known; the partial file is kept for
            // a later resume.
            if (total > 0 && resume < total) throw IOException("The connection dropped. Tap Resume to continue.")
        }

        // The magic bytes decide whether we really have a file in hand
        // before it is moved to its final name.
        val head = ByteArray(5).also { part.inputStream().use { s -> s.read(it) } }
        val ok = when (ext) {
            "pdf" -> String(head, Charsets.UTF_8).startsWith("%PDF")
            "epub", "cbz" -> head[0] == 'P'.code.toByte() && head[1] == 'K'.code.toByte()
            else -> part.length() > 0L
        }
        if (!ok) {
            part.delete()
            throw IOException("The link did not return a $ext file.")
        }
        // A stale copy of the previous run must not block the rename.
        dest.delete()
        if (!part.renameTo(dest)) throw IOException("Could not save the file.")
        return dest.length()
    }

    private val http by lazy { createHttpClient() }

    private fun set(id: String, d: Dl?) {
        state.update { m ->
            if (d == null) m - id else m + (id to d)
        }
    }

    /** A cancelled or failed job cancels the blocking call, so the coroutine does not hang. */
    private fun cancelCallOnError(call: Call, t: Throwable?) {
        if (t != null) call.cancel()
    }

    private fun createHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .followRedirects(true)
        .build()
}
