/*
 * Turns reader events and stored book data into sync records for SyncEngine, both as live
 * emissions and as backfill sources. Progress and reading time are throttled in memory: progress
 * touches within PROG_GAP of the last send for that book are queued in dirtyProg, and reading
 * seconds build up per book until a threshold or a book switch. flush() drains the queued progress
 * and the open reading session, so throttled updates go out only when it is called. The event
 * hooks do nothing until init() has stored the Application, and they catch and drop any Exception.
 * Recs builds each record's event payload and, where present, its domain row.
 */
package `fun`.harshit.studybooks.sync

import android.app.Application
import android.provider.Settings
import `fun`.harshit.studybooks.BooksEnv
import `fun`.harshit.studybooks.data.Anno
import `fun`.harshit.studybooks.data.BookAnnos
import `fun`.harshit.studybooks.data.BookFiles
import `fun`.harshit.studybooks.data.BookPrefs
import `fun`.harshit.studybooks.data.BookProgress
import `fun`.harshit.studybooks.data.BookStats
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.data.WebBooks
import `fun`.harshit.studybooks.sync.Rec.obj
import `fun`.harshit.studybooks.sync.Rec.txt
import suite.suiteInstalled

/**
 * Emits Studybooks library, reading progress, annotation, reading-time,
 * read-aloud and settings records to the sync engine, and supplies the
 * backfill sources for the same data.
 */
object BooksIngest {
    /**
     * Set only by init(); ready checks only this field.
     */
    private var app: Application? = null
    private val ready get() = app != null
    /**
     * Returns silently before init and drops any Exception thrown by block, so the snapshot hooks
     * never throw to their callers.
     */
    private inline fun safe(block: () -> Unit) { if (!ready) return; try { block() } catch (e: Exception) {} }

    /** Per-book time of the last emitted progress record. */
    private val lastProg = HashMap<String, Long>()
    /**
     * Example: a touch at 0 s emits, a touch at 30 s is queued as dirty, and a touch at 50 s emits
     * again because 50 000 ms is at least 45 000 ms.
     */
    private const val PROG_GAP = 45_000L

    /** Reading-time accumulator for the current book; flushed on book switch,
     *  once it reaches 120 s, or by flush(). Sessions under 5 s are dropped. */
    private var rdBook: String? = null
    private var rdStart = 0L
    private var rdSec = 0
    /**
     * Resets rdBook and rdSec even when the session is under 5 s and is dropped, so the next
     * reading() call starts a fresh session with a new start time.
     */
    private fun flushReading() {
        val b = rdBook ?: return
        if (rdSec >= 5) SyncEngine.emit(Recs.reading(b, rdStart, rdSec))
        rdBook = null; rdSec = 0
    }

    /** Adds [sec] seconds of reading to the current book's session; a new
     *  book flushes the previous session first. */
    fun reading(book: String?, sec: Int) {
        if (!ready || book == null) return; try {
        // The start is back-dated by the first chunk, so reading("b", 10) at time T gives rdStart
        // = T − 10 000 and the session covers the seconds it reports.
        if (rdBook != book) { flushReading(); rdBook = book; rdStart = System.currentTimeMillis() - sec * 1000L; rdSec = 0 }
        // With 30 s chunks, the fourth call reaches 120 and flushes; the fifth call finds rdBook
        // null and opens a new session, which gets its own record key.
        rdSec += sec; if (rdSec >= 120) flushReading()
    } catch (e: Exception) {} }

    /** A book's progress changed. Emitted at most once per PROG_GAP per book;
     *  skipped updates are marked dirty and sent by flush(). */
    fun progressTouched(id: String) { if (!ready) return; try {
        // A missing entry counts as 0, so the first touch of a book is always sent.
        val now = System.currentTimeMillis(); val prev = lastProg[id] ?: 0L
        // lastProg is updated only when a record is actually sent, so the window runs from the
        // last emission and not from the last touch.
        if (now - prev < PROG_GAP) { dirtyProg.add(id); return }; lastProg[id] = now
        // If no stored position exists, nothing is sent, but the book is still stamped and later
        // touches inside the window are throttled.
        BookProgress.get(id)?.let { SyncEngine.emit(Recs.progress(id, it)) }
    } catch (e: Exception) {} }

    /** Read-aloud session: a started record when turned on, a finished record
     *  with start, end and duration when turned off. */
    private var ttsBook: String? = null; private var ttsStart = 0L; private var ttsChapter = 0
    fun readAloud(book: String, on: Boolean, chapter: Int) { if (!ready) return; try {
        val now = System.currentTimeMillis()
        if (on) {
            // A second "on" while a session is open is ignored and keeps the first book, start
            // time and chapter.
            if (ttsBook == null) {
                ttsBook = book; ttsStart = now; ttsChapter = chapter
                // An end time of 0 makes Recs.readAloud build the started record.
                SyncEngine.emit(Recs.readAloud(book, now, 0, chapter))
            }
        } else {
            // Turning off with no open session emits nothing.
            ttsBook?.let { SyncEngine.emit(Recs.readAloud(it, ttsStart, now, ttsChapter)) }
            ttsBook = null
        }
    } catch (e: Exception) {} }

    /** Emits a deletion of the book's reading progress. */
    fun progressCleared(id: String) { if (!ready) return; try {
        SyncEngine.emit(Rec.del("books.reading.progress.deleted", id, System.currentTimeMillis()))
    } catch (e: Exception) {} }

    /**
     * Each source rebuilds its full set from storage. Items are sorted by id so the order is the
     * same on every run, except settings, which is a single record stamped now.
     */
    fun sources(): List<BackfillSource> = listOf(
        BackfillSource("library") {
            // Loaded first so that BookFiles.list reflects stored files before it is read.
            BookFiles.load()
            val on = BookFiles.list.value.sortedBy { l -> l.id }.map { l -> Recs.book(l) }
            // Web entries that are also downloaded locally are sent only as local books, as in the
            // live snapshot.
            val web = WebBooks.list().filter { w -> BookFiles.list.value.none { it.id == w.item.id } }
                .sortedBy { w -> w.item.id }.map { w -> Recs.webBook(w) }
            on + web
        },
        // Books never opened have no progress row.
        BackfillSource("progress") {
            BookFiles.load()
            val out = mutableListOf<SyncRec>()
            // Progress is looked up only for books in the local list, so web-only entries get no
            // progress backfill.
            for (l in BookFiles.list.value.sortedBy { b -> b.id }) BookProgress.get(l.id)?.let { out.add(Recs.progress(l.id, it)) }
            out
        },
        BackfillSource("annotations") {
            BookFiles.load()
            val out = mutableListOf<SyncRec>()
            // Annotations are ordered by book id, then by annotation id within each book.
            for (l in BookFiles.list.value.sortedBy { b -> b.id }) for (a in BookAnnos.list(l.id).sortedBy { x -> x.id }) out.add(Recs.anno(l.id, a))
            out
        },
        BackfillSource("settings") { listOf(Recs.settings(System.currentTimeMillis())) },
    )

    fun init(app: Application) {
        this.app = app
        // The device id falls back from the stored prefs value to ANDROID_ID and then to an empty
        // string.
        SyncEngine.init(
            app, "studybooks", "https://sync.example",
            { BooksEnv.identity.prefs["deviceId"] ?: Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID) ?: "" },
            { BooksEnv.identity.token },
            { BooksEnv.identity.suiteInstalled },
            { sources() },
        )
        SyncEngine.setMaxPayload(3800)
    }

    // Live snapshot hooks.
    fun library() = safe {
        // Unlike the library backfill source, this reads BookFiles.list as it stands, without
        // calling load() or sorting.
        val local = BookFiles.list.value.map { l -> Recs.book(l) }
        // Web entries that are also downloaded locally are sent only as local books.
        val web = WebBooks.list().filter { w -> BookFiles.list.value.none { it.id == w.item.id } }.map { w -> Recs.webBook(w) }
        Snap.apply("library", local + web, "books.book.deleted")
    }
    fun settings() = safe { Snap.apply("settings", listOf(Recs.settings(System.currentTimeMillis())), "books.settings.deleted") }
    /**
     * The snapshot key includes the book id, so each book's annotations form a separate snapshot.
     */
    fun annos(book: String) = safe { Snap.apply("anno:$book", BookAnnos.list(book).map { a -> Recs.anno(book, a) }, "books.annotation.deleted") }
    fun flush() = safe {
        // Copy and clear happen inside one lock on dirtyProg, so an id is either in this batch or
        // stays queued for the next flush.
        val ids = synchronized(dirtyProg) { dirtyProg.toList().also { dirtyProg.clear() } }
        // Each sent id is restamped, so a touch within the next 45 s is throttled again.
        ids.forEach { id -> lastProg[id] = System.currentTimeMillis(); BookProgress.get(id)?.let { SyncEngine.emit(Recs.progress(id, it)) } }
        flushReading()
    }
    private val dirtyProg = HashSet<String>()
    object Recs {
        // The event id is the book id and its timestamp is the download time. "local" is true here
        // and false in webBook.
        fun book(l: LocalBook): SyncRec { val b = l.item; return Rec.up("books.book.saved", b.id, l.at,
            obj("bookId" to b.id, "title" to txt(b.title,200), "authors" to b.authors, "source" to b.source, "lang" to b.lang, "year" to b.year, "category" to b.category,
                "ext" to l.ext, "bytes" to l.bytes, "downloadedAt" to l.at, "description" to txt(b.description,500), "audiobookId" to b.audiobook?.id, "local" to true),
            "books.book", obj("id" to b.id, "source" to b.source, "title" to txt(b.title,200), "author" to b.author, "ext" to l.ext, "bytes" to l.bytes, "language" to b.lang, "addedAt" to l.at, "raw" to obj("year" to b.year, "category" to b.category, "access" to b.access, "audiobookId" to b.audiobook?.id))) }

        // A negative offset becomes null charOffset in both the event payload and the domain row.
        fun progress(id: String, p: BookProgress.Position): SyncRec =
            Rec.up("books.reading.progressed", id, p.at,
                obj("bookId" to id, "chapter" to p.chapter, "fraction" to p.frac, "overall" to p.overall, "charOffset" to if (p.off < 0) null else p.off, "at" to p.at),
                "books.progress", obj("bookId" to id, "chapter" to p.chapter, "charOffset" to if (p.off >= 0) p.off else null, "fraction" to p.frac, "overall" to p.overall, "updatedAt" to p.at))

        fun anno(book: String, anno: Anno): SyncRec {
            // The key combines book and annotation ids, so equal annotation ids in different books
            // do not collide.
            val key = "$book:${anno.id}"
            return Rec.up("books.annotation.saved", key, anno.at,
                obj("bookId" to book, "annotationId" to anno.id, "type" to anno.type, "chapter" to anno.ch, "start" to anno.s, "end" to anno.e, "text" to txt(anno.text,1500), "note" to txt(anno.note,1000), "color" to anno.color, "at" to anno.at),
                "books.annotation", obj("id" to key, "bookId" to book, "kind" to anno.type, "chapter" to anno.ch, "quote" to txt(anno.text,1500), "note" to txt(anno.note,1000), "color" to anno.color.toString(), "createdAt" to anno.at, "updatedAt" to anno.at)) }

        /** Reading-time session keyed by book and start time; the domain row
         *  carries the duration in minutes. */
        fun reading(book: String, startMs: Long, sec: Int): SyncRec {
            val key = "$book:$startMs"
            return Rec.ev("books.reading.session", key, startMs + sec * 1000L,
                obj("bookId" to book, "seconds" to sec, "startedAt" to startMs),
                "books.reading_event", obj("bookId" to book, "minutes" to (Math.round(sec / 6.0) / 10.0), "ts" to (startMs + sec * 1000L)))
        }

        /** Read-aloud start or finish record, keyed by book, start time and phase. */
        fun readAloud(book: String, startMs: Long, endMs: Long, chapter: Int): SyncRec {
            // endMs > 0 selects the phase. The "s" or "e" key suffix keeps the start and finish
            // records of one session apart. Seconds use integer division, so a start of 1 000 and
            // an end of 62 500 gives 61.
            val finished = endMs > 0
            val type = if (finished) "books.readaloud.finished" else "books.readaloud.started"
            val key = "$book:$startMs:${if (finished) "e" else "s"}"
            return Rec.ev(type, key, if (finished) endMs else startMs,
                obj("bookId" to book, "startedAt" to startMs, "endedAt" to endMs.takeIf { finished }, "seconds" to (if (finished) (endMs - startMs)/1000 else null), "chapter" to chapter))
        }

        // Always uses the fixed id "settings", so only one settings record exists at a time.
        // dailyWpm comes from BookStats rather than BookPrefs.
        fun settings(ts: Long): SyncRec =
            Rec.up("books.settings.changed", "settings", ts,
                obj("font" to BookPrefs.font, "size" to BookPrefs.size, "spacing" to BookPrefs.spacing, "margin" to BookPrefs.margin, "theme" to BookPrefs.theme, "align" to BookPrefs.align, "spread" to BookPrefs.spread, "keepOn" to BookPrefs.keepOn, "voiceEngine" to BookPrefs.voiceEngine, "voiceName" to BookPrefs.voiceName, "ttsRate" to BookPrefs.ttsRate, "freeOnly" to BookPrefs.freeOnly, "dailyWpm" to BookStats.wpm()))

        fun webBook(e: WebBooks.Entry): SyncRec { val b = e.item; return Rec.up("books.book.saved", b.id, e.at,
            obj("bookId" to b.id, "title" to txt(b.title,200), "authors" to b.authors, "source" to b.source, "lang" to b.lang, "url" to e.url, "scroll" to e.scroll, "local" to false, "description" to txt(b.description,500)),
            "books.book", obj("id" to b.id, "source" to b.source, "title" to txt(b.title,200), "author" to b.author, "language" to b.lang, "addedAt" to e.at, "raw" to obj("web" to true, "url" to e.url))) }

        // Keyed by the day string, with the record timestamp fixed at 0.
        fun day(day: String, sec: Int): SyncRec =
            Rec.up("books.reading.day", day, 0L, obj("day" to day, "seconds" to sec))
    }
}
