package `fun`.harshit.studybooks.data

import android.net.Uri
import `fun`.harshit.studybooks.SuiteRegistry
import `fun`.harshit.studybooks.SuiteTool
import `fun`.harshit.studybooks.argB
import `fun`.harshit.studybooks.argI
import `fun`.harshit.studybooks.argS
import `fun`.harshit.studybooks.openActivity
import `fun`.harshit.studybooks.p
import `fun`.harshit.studybooks.tool
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject

/**
 * The Books feature's agent tools. The search tool notes when it is running on the sample
 * catalogue.
 */
internal object BooksTools {

    /**
     * Extensions treated as page-based. addBookmark compares the lowercased book.ext against this
     * set and refuses these formats, because its bookmarks record a chapter and a character
     * offset.
     */
    private val PAGED = setOf("pdf", "cbz", "cbr", "djvu")

    /**
     * Names accepted by books_set_setting. The same list is joined into that tool's description
     * and into the unknown-setting reply, so a new name here also needs a branch in setSetting and
     * an entry in settings().
     */
    private val SETTINGS = listOf("font", "size", "spacing", "margin", "theme", "align", "spread",
        "keep_screen_on", "page_animation", "volume_keys", "free_only", "read_aloud_speed")

    // ---- Exposed tools ----

    val tools: List<SuiteTool> = listOf(
        tool("books_summary", "Short status: books on the phone, current book and progress, reading today, streak. Read-only.", "read") {
            summary()
        },
        tool("books_search", "Search the book catalogue by title, author or topic. Read-only.", "read",
            p("q", "string", "Search text", true),
            p("source", "string", "Source filter, default all"),
            p("category", "string", "Category, optional"),
            p("lang", "string", "Language code, optional"),
            p("free", "boolean", "Only free books"),
        ) { search(it) },
        tool("books_open", "Open a book in the app, optionally at a chapter.", "write",
            p("id", "string", "Book id", true),
            p("chapter", "integer", "Chapter number, 1-based, optional"),
        ) { openBook(it) },
        tool("books_open_library", "Open the library home or Gita mode screen.", "write",
            p("screen", "string", "library or gita"),
        ) { openLibrary(it) },
        tool("books_downloaded", "Books stored on the phone with size and percent read. Read-only.", "read") {
            downloadedBooks()
        },
        tool("books_download", "Download a free book to the phone.", "write",
            p("id", "string", "Book id", true),
            p("format", "string", "File format, optional"),
        ) { download(it) },
        tool("books_download_status", "Progress of books being downloaded now. Read-only.", "read") {
            downloadStatus()
        },
        tool("books_delete", "Delete a downloaded book from the phone.", "sensitive",
            p("id", "string", "Book id", true),
        ) { deleteBook(it) },
        tool("books_progress", "Reading progress for one book, or for every started book. Read-only.", "read",
            p("id", "string", "Book id, optional"),
        ) { progress(it) },
        tool("books_current", "The book being read now or most recently, with chapter and progress. Read-only.", "read") {
            currentBook()
        },
        tool("books_library", "Books stored on the owner's server library. Read-only.", "read") {
            serverLibrary()
        },
        tool("books_web_reading", "Web books and borrowed titles opened in a source's reader. Read-only.", "read") {
            webReading()
        },
        tool("books_contents", "Chapter list of a downloaded book. Read-only.", "read",
            p("id", "string", "Book id", true),
        ) { bookTitles(it) },
        tool("books_read_text", "Text of a chapter of a downloaded book, first part only. Read-only.", "read",
            p("id", "string", "Book id", true),
            p("chapter", "integer", "Chapter number, 1-based"),
            p("chars", "integer", "Max characters, default 1500"),
        ) { readText(it) },
        tool("books_search_in", "Search inside a downloaded book for a phrase. Read-only.", "read",
            p("id", "string", "Book id", true),
            p("q", "string", "Text to find", true),
        ) { searchIn(it) },
        tool("books_bookmarks", "Bookmarks of a downloaded book. Read-only.", "read",
            p("id", "string", "Book id", true),
        ) { bookmarks(it) },
        tool("books_highlights", "Highlights and notes of a downloaded book. Read-only.", "read",
            p("id", "string", "Book id", true),
        ) { highlights(it) },
        tool("books_add_bookmark", "Bookmark the current place (or a chapter start) in a downloaded book.", "write",
            p("id", "string", "Book id", true),
            p("chapter", "integer", "Chapter, 1-based, default current"),
            p("note", "string", "Note, optional"),
        ) { addBookmark(it) },
        tool("books_delete_annotation", "Delete one bookmark or highlight.", "sensitive",
            p("id", "string", "Book id", true),
            p("annotation", "string", "Annotation id from books_bookmarks", true),
        ) { deleteAnnotation(it) },
        tool("books_stats", "Reading time today and this week, streak and reading speed. Read-only.", "read") {
            stats()
        },
        tool("books_read_aloud", "Start, stop or check read aloud. Needs a book open in the reader.", "write",
            p("action", "string", "start, stop or status"),
        ) { readAloud(it) },
        tool("books_settings", "Current reader settings. Read-only.", "read") {
            settings()
        },
        tool("books_set_setting", "Change a reader setting: " + SETTINGS.joinToString(", ") + ".", "write",
            p("key", "string", "Setting name", true),
            p("value", "string", "New value", true),
        ) { setSetting(argS(it, "key")!!.lowercase(), argS(it, "value")!!) },
        tool("books_sync_status", "Whether reading progress and highlights are synced to the server. Read-only.", "read") {
            BookSync.line()
        },
    )

    /**
     * Finds the tool whose name matches among tools through SuiteRegistry.dispatch; the reply is
     * whatever that tool's handler returns.
     */
    fun run(name: String, args: String): String = SuiteRegistry.dispatch(tools, name, args)

    // ---- Summary ----

    /** One-line reading status: books on the phone, current book, today's minutes, streak, reader and sync. */
    fun summary(): String {
        // Loads the file list before reading it, so the count and the recent-book choice reflect
        // what is stored on the phone now.
        BookFiles.load()
        val onPhone = BookFiles.list.value.size
        // recent() is the on-phone book with the newest progress timestamp. inProgress stays null
        // when there is no such book or it has no progress record, and the "Reading" clause is
        // then dropped.
        val recent = recent()
        val inProgress = recent?.let { b ->
            BookProgress.get(b.id)?.let { "${b.item.title} at ${pct(it.overall)}%" }
        }
        val today = BookStats.todayMinutes()
        val streak = BookStats.streak()
        // Empty when no book is open in the reader; otherwise readerTts picks between the two
        // suffixes.
        val reader = BooksRepo.readerBook?.let { if (BooksRepo.readerTts) " Reader open, reading aloud." else " Reader open." } ?: ""
        // Example: "3 books on the phone. Reading Gita at 42%. 15 min read today, streak 4 days.
        // Reader open. " followed by the sync line and a final period.
        return "$onPhone books on the phone. " +
            (inProgress?.let { "Reading $it. " } ?: "") +
            "$today min read today, streak $streak days.$reader ${BookSync.line()}."
    }

    // ---- Reads ----

    private fun search(o: JsonObject): String = runBlocking {
        // A missing q becomes an empty query, a missing source becomes "all" and a missing free
        // flag becomes false.
        val q = argS(o, "q").orEmpty()
        val source = argS(o, "source") ?: "all"
        val cat = argS(o, "category").orEmpty()
        val lang = argS(o, "lang").orEmpty()
        val free = argB(o, "free") ?: false
        // Always asks for page 1, so only the first page of results is ever shown.
        val page = BooksRepo.search(q, source, cat, lang, 1, free)
        // The sample-catalogue notice goes before the results whenever BooksRepo reports
        // usingMock.
        val note = if (BooksRepo.usingMock)
            "(sample catalogue: the server has no books route yet)\n" else ""
        // At most 12 books are listed. If page.total is 30, the reply shows 12 lines followed by
        // "30 results in all."; a total of 12 or fewer adds nothing.
        val lines = page.items.take(12).joinToString("\n") { line(it) }
        val body = lines.ifBlank { "No books found." }
        val more = if (page.total > 12) "\n${page.total} results in all." else ""
        note + body + more
    }

    /**
     * Formats one catalogue entry as a single pipe-separated line. This format is shared by search
     * and serverLibrary.
     */
    private fun line(b: BookItem): String {
        val author = b.author.ifBlank { "?" }
        // The year is omitted entirely when blank, rather than shown as empty brackets.
        val year = if (b.year.isBlank()) "" else " (${b.year})"
        val srcs = b.sources.joinToString("/") { sourceLabel(it) }
        // Books where allBorrow is true are marked BORROW. Otherwise the best edition's file
        // formats are listed, or "web only" when it has none.
        val access = if (b.allBorrow) "BORROW (opens the source's reader)"
            else "free: ${b.bestEdition.fileFormats.joinToString(",").ifBlank { "web only" }}"
        return "• ${b.id} | ${b.title} | $author$year | $srcs | $access"
    }

    private fun pct(f: Float): Int = ProgressMath.percent(f)

    /**
     * Returns null when the id argument is missing or the book is not stored locally. Every caller
     * turns null into the same "not on the phone" reply.
     */
    private fun bookArg(o: JsonObject): LocalBook? {
        BookFiles.load()
        return argS(o, "id")?.let { BookFiles.local(it) }
    }

    private fun bookTitles(o: JsonObject): String {
        val book = bookArg(o) ?: return "That book is not on the phone."
        val doc = BookDocs.load(book)
        // Chapter numbers shown to the caller are 1-based, matching the chapter arguments of the
        // other tools.
        return doc.titles.mapIndexed { i, t -> "${i + 1}. $t" }.joinToString("\n")
    }

    private fun readText(o: JsonObject): String {
        val book = bookArg(o) ?: return "That book is not on the phone."
        val doc = BookDocs.load(book)
        // A given chapter is 1-based and is converted to 0-based. Without it, the saved progress
        // chapter is used, or chapter 0 if there is none.
        val asked = argI(o, "chapter")?.let { it - 1 } ?: ((BookProgress.get(book.id)?.chapter ?: 0) )
        // Clamps to the real chapter range. For example, chapter 99 in a 10-chapter book gives
        // index 9. With a count of 0 the upper bound is raised to 0, so coerceIn still has a valid
        // range.
        val index = asked.coerceIn(0, (doc.count - 1).coerceAtLeast(0))
        // getOrElse guards the case where titles has no entry at the clamped index, as with an
        // empty document.
        val title = doc.titles.getOrElse(index) { "" }
        val text = doc.plain(index).trim()
        // The character limit defaults to 1500 and is held between 200 and 3000, so a request for
        // 5000 returns 3000 characters.
        val max = (argI(o, "chars") ?: 1500).coerceIn(200, 3000)
        return "Chapter ${index + 1}: $title\n" + text.take(max)
    }

    private fun searchIn(o: JsonObject): String {
        val book = bookArg(o) ?: return "That book is not on the phone."
        val doc = BookDocs.load(book)
        val q = argS(o, "q")!!
        val hits = BookSearch.run(doc, q, 40)
        if (hits.isEmpty()) return "No matches."
        // Lists the first 15 hits with a 1-based chapter and up to 40 characters of context on
        // each side of the bracketed match. If there are more hits, their total is appended.
        val shown = hits.take(15).joinToString("\n") {
            "• ch ${it.chapter + 1}: …${it.before.takeLast(40)}[${it.match}]${it.after.take(40)}…"
        }
        val more = if (hits.size > 15) "\n${hits.size} matches in all." else ""
        return shown + more
    }

    private fun annoLine(a: Anno): String {
        // Only type "bm" counts as a bookmark; every other type is reported as a highlight.
        // bookmarks and highlights split the list in the same way.
        val kind = if (a.type == "bm") "bookmark" else "highlight"
        // The snippet is cut to 120 characters and newlines become spaces, so each annotation
        // stays on one reply line.
        val snip = a.text.take(120).replace('\n', ' ')
        return "• ${a.id} | $kind ch ${a.ch + 1} | $snip" +
            if (a.note.isBlank()) "" else " | note: ${a.note.take(120)}"
    }

    private fun bookmarks(o: JsonObject): String {
        val book = bookArg(o) ?: return "That book is not on the phone."
        val list = BookAnnos.list(book.id).filter { it.type == "bm" }
        return list.joinToString("\n") { annoLine(it) }.ifBlank { "No bookmarks." }
    }

    private fun highlights(o: JsonObject): String {
        val book = bookArg(o) ?: return "That book is not on the phone."
        val list = BookAnnos.list(book.id).filter { it.type != "bm" }
        return list.joinToString("\n") { annoLine(it) }.ifBlank { "No highlights." }
    }

    private fun addBookmark(o: JsonObject): String {
        val book = bookArg(o) ?: return "That book is not on the phone."
        // Page-based formats are refused before any progress is read.
        if (book.ext.lowercase() in PAGED)
            return "Page-based books can only be bookmarked inside the reader."
        val p = BookProgress.get(book.id)
        // An explicit chapter is made 0-based and floored at 0. Without one, the saved chapter is
        // used, or 0 if there is none. For example, chapter=3 stores index 2 and replies
        // "Bookmarked chapter 3."
        val chapter = argI(o, "chapter")?.let { (it - 1).coerceAtLeast(0) } ?: (p?.chapter ?: 0)
        // An explicit chapter bookmarks its start at offset 0. Otherwise the saved reading offset
        // is used, floored at 0.
        val off = if (argI(o, "chapter") != null) 0 else (p?.off ?: 0).coerceAtLeast(0)
        // The bookmark covers the one-character range from off to off + 1, is labelled "Chapter
        // N", and is stamped with the current time.
        BookAnnos.add(book.id, Anno(BookAnnos.newId(), "bm", chapter, off, off + 1,
            "Chapter ${chapter + 1}", 0, argS(o, "note").orEmpty(), System.currentTimeMillis()))
        return "Bookmarked chapter ${chapter + 1}."
    }

    private fun deleteAnnotation(o: JsonObject): String {
        val book = bookArg(o) ?: return "That book is not on the phone."
        val annoId = argS(o, "annotation")!!
        // Checks first that the id exists, so an unknown id gets its own reply instead of a silent
        // remove followed by "Deleted."
        val exists = BookAnnos.list(book.id).any { it.id == annoId }
        if (!exists) return "No such annotation."
        BookAnnos.remove(book.id, annoId)
        return "Deleted."
    }

    private fun stats(): String {
        // The code treats index 0 as today and reverses the list for display, so the oldest day
        // comes first. Minutes of [20, 0, 15, 0, 0, 0, 5] are printed as "5,0,0,0,15,0,20".
        val week = BookStats.recentMinutes(7)
        val today = week[0]
        val total = week.sum()
        val days = week.reversed().joinToString(",")
        return "Today $today min, last 7 days $total min ($days), streak ${BookStats.streak()} days, " +
            "speed ${BookStats.wpm()} words per minute."
    }

    private fun readAloud(o: JsonObject): String {
        // A missing action means status, and any unrecognised action also falls through to the
        // status branch.
        val action = (argS(o, "action") ?: "status").lowercase()
        return when (action) {
            "start", "stop" -> {
                if (BooksRepo.readerBook == null) "Open a book in the reader first (books_open)."
                else {
                    // Only posts the request on BooksRepo.ttsRequest. The reply says it was
                    // requested, not that speech has started or stopped.
                    BooksRepo.ttsRequest.value = action
                    "Read aloud $action requested."
                }
            }
            else -> if (BooksRepo.readerBook == null) "No book is open."
                else if (BooksRepo.readerTts) "Reading aloud." else "Reader open, not reading aloud."
        }
    }

    // ---- Reader settings ----

    private fun settings(): String =
        "font=${BookPrefs.FONTS[BookPrefs.font]}, size=${BookPrefs.size}, " +
            "spacing=${BookPrefs.spacing / 10f}, margin=${BookPrefs.margin}, " +
            "theme=${BookPrefs.THEMES[BookPrefs.theme]}, align=${BookPrefs.ALIGNS[BookPrefs.align]}, " +
            "spread=${BookPrefs.SPREADS[BookPrefs.spread]}, keep_screen_on=${BookPrefs.keepOn}, " +
            "page_animation=${BookPrefs.anim}, volume_keys=${BookPrefs.volumeKeys}, " +
            "free_only=${BookPrefs.freeOnly}, read_aloud_speed=${BookPrefs.ttsRate}%"

    /** Sets one preference by name and returns a sentence naming the new value, or the valid choices. */
    private fun setSetting(key: String, raw: String): String {
        // Only on, true, yes or 1 (any case) count as true; every other value, including "off",
        // turns a switch setting off.
        val on = raw.lowercase() in setOf("on", "true", "yes", "1")
        // Each branch either stores a value or returns early with the valid choices when the value
        // does not parse. Spacing is stored times ten, so "1.5" is saved as 15, and settings()
        // divides by 10 to show 1.5 again. font, theme, align and spread take an index or a label
        // through idx.
        when (key) {
            "font"              -> BookPrefs.putFont(idx(raw, BookPrefs.FONTS) ?: return "Fonts: ${BookPrefs.FONTS.joinToString()}")
            "size"              -> BookPrefs.putSize(raw.toIntOrNull() ?: return "Size is a number 12 to 34.")
            "spacing"           -> BookPrefs.putSpacing(((raw.toFloatOrNull() ?: return "Spacing is 1.2 to 2.4.") * 10).toInt())
            "margin"            -> BookPrefs.putMargin(raw.toIntOrNull() ?: return "Margin is a number 8 to 64.")
            "theme"             -> BookPrefs.putTheme(idx(raw, BookPrefs.THEMES) ?: return "Themes: ${BookPrefs.THEMES.joinToString()}")
            "align"             -> BookPrefs.putAlign(idx(raw, BookPrefs.ALIGNS) ?: return "Align: ${BookPrefs.ALIGNS.joinToString()}")
            "spread"            -> BookPrefs.putSpread(idx(raw, BookPrefs.SPREADS) ?: return "Spread: ${BookPrefs.SPREADS.joinToString()}")
            "keep_screen_on"    -> BookPrefs.putKeepOn(on)
            "page_animation"    -> BookPrefs.putAnim(on)
            "volume_keys"       -> BookPrefs.putVolumeKeys(on)
            "free_only"         -> BookPrefs.putFreeOnly(on)
            "read_aloud_speed"  -> BookPrefs.putTtsRate(raw.toIntOrNull() ?: return "Speed is a percent, 0 to 250.")
            else -> return "Unknown setting $key. Settings: ${SETTINGS.joinToString()}."
        }
        // Echoes the raw text as given, so "font" set to "2" replies "Set font to 2." rather than
        // naming the font.
        return "Set $key to $raw."
    }

    /** Accepts an index or the label. */
    private fun idx(raw: String, list: List<String>): Int? =
        raw.toIntOrNull() ?: list.indexOfFirst { it.equals(raw, ignoreCase = true) }.takeIf { it >= 0 }

    // ---- Library navigation ----

    private fun openBook(o: JsonObject): String {
        val id = argS(o, "id")!!
        // Waits for BooksRepo.item(id) to finish before the chapter and open requests are posted.
        runBlocking { BooksRepo.item(id) }
        // Stores a 0-based chapter, or null when no chapter is given, so an earlier chapter
        // request does not carry over.
        BooksRepo.chapterRequest = argI(o, "chapter")?.let { (it - 1).coerceAtLeast(0) }
        // The open request is set before the deep link below launches the activity.
        BooksRepo.openRequest.value = id
        // The book's own link, with the chapter: a library link would close the book again, and a
        // book link without a chapter would clear the chapter request.
        openActivity(Uri.parse("studybooks://book/" + Uri.encode(id) + (argI(o, "chapter")?.let { "?chapter=$it" } ?: "")))
        // The reply repeats the 1-based chapter exactly as the caller gave it.
        val chapter = argI(o, "chapter")?.let { ", chapter $it" }.orEmpty()
        return "Opened the Books tab on $id$chapter."
    }

    private fun openLibrary(o: JsonObject): String {
        // Any value other than "gita", including a missing one, opens the library screen.
        val screen = when (argS(o, "screen")?.lowercase()) {
            "gita" -> "gita"
            else -> "library"
        }
        openActivity(Uri.parse("studybooks://$screen"))
        return "Opened $screen."
    }

    // ---- Downloads ----

    private fun downloadedBooks(): String {
        BookFiles.load()
        // Sizes use integer division, so 1,536,000 bytes show as 1500 KB. Books with no progress
        // record show 0%.
        val shelf = BookFiles.list.value.joinToString("\n") { b ->
            val kb = b.bytes / 1024
            val pct = pct(BookProgress.get(b.id)?.overall ?: 0f)
            "• ${b.id} | ${b.item.title} | ${b.ext} $kb KB | $pct% read"
        }
        return shelf.ifBlank { "No books on the phone yet." }
    }

    private fun download(o: JsonObject): String = runBlocking {
        val id = argS(o, "id")!!
        val item = BooksRepo.item(id)
        val ed = item.bestEdition
        // Lending-only editions are refused before any format is chosen.
        if (ed.isBorrow) return@runBlocking "${item.title} is lending-only. Use books_open to read it " +
            "in the source's own reader; it cannot be downloaded."
        // A requested format is kept only if the edition offers it, in any case. Otherwise the
        // first offered format is used. For example, "MOBI" with [epub, pdf] downloads epub, and
        // an edition with no formats returns the web-reader message.
        val fmt = argS(o, "format")?.lowercase()?.takeIf { it in ed.fileFormats }
            ?: ed.fileFormats.firstOrNull()
            ?: return@runBlocking "${item.title} has no downloadable file (web reader only)."
        // Starts the download and replies at once, without waiting for it to finish;
        // books_download_status reports its progress.
        BookDl.start(item, ed, fmt)
        "Downloading ${item.title} as $fmt. It will show in books_downloaded when done."
    }

    /**
     * The fraction is truncated to a whole percent, so 0.456 shows as 45%. The message is appended
     * only when it is non-null.
     */
    private fun downloadStatus(): String = BookDl.state.value.entries.joinToString("\n") { (id, p) ->
        val pct = (p.fraction * 100).toInt()
        "• $id | ${p.phase} | $pct%${p.message?.let { " | $it" } ?: ""}"
    }.ifBlank { "No downloads running." }

    private fun deleteBook(o: JsonObject): String {
        val id = argS(o, "id")!!
        // Only books present locally are deleted; any other id gets the not-on-phone reply.
        if (BookFiles.local(id) == null) return "That book is not on the phone."
        BookFiles.delete(id)
        return "Deleted."
    }

    // ---- Progress ----

    private fun progress(o: JsonObject): String {
        // With an id, progress is read even if the file is no longer on the phone, and the title
        // falls back to the id when BooksRepo.find has no match.
        argS(o, "id")?.let { id ->
            val p = BookProgress.get(id) ?: return "No reading progress for that book."
            val title = BooksRepo.find(id)?.title ?: id
            return "$title: ${pct(p.overall)}% (chapter ${p.chapter + 1})"
        }
        BookFiles.load()
        // Without an id, only on-phone books with overall progress above zero are listed.
        val lines = BookFiles.list.value.mapNotNull { b ->
            BookProgress.get(b.id)?.takeIf { it.overall > 0 }
                ?.let { "• ${b.item.title}: ${pct(it.overall)}%" }
        }.joinToString("\n")
        return lines.ifBlank { "Nothing started yet." }
    }

    private fun currentBook(): String {
        // Prefers the book open in the reader if it is stored locally. Otherwise uses the most
        // recently read book.
        val book = BooksRepo.readerBook?.let { BookFiles.local(it) } ?: recent()
        val p = book?.let { BookProgress.get(it.id) }
        if (book == null || p == null) return "No book in progress."
        // Compares ids to decide whether the chosen book is the one open in the reader.
        val open = if (BooksRepo.readerBook == book.id) " Open in the reader now." else ""
        return "${book.item.title} (${book.id}) by ${book.item.author.ifBlank { "?" }}: " +
            "${pct(p.overall)}%, chapter ${p.chapter + 1}.$open"
    }

    private fun recent(): LocalBook? {
        BookFiles.load()
        // Books without progress rank as 0L, so any book with a timestamp wins. An empty list
        // gives null, and maxByOrNull keeps the first book on a tie.
        return BookFiles.list.value.maxByOrNull { BookProgress.get(it.id)?.at ?: 0L }
    }

    // ---- Server library ----

    private fun serverLibrary(): String = runBlocking {
        // Server books use the same line format as search results, so their ids can be passed to
        // the other tools.
        BooksRepo.serverLibrary().joinToString("\n") { line(it) }
            .ifBlank { "Nothing stored on the server yet." }
    }

    /**
     * Lists web books by id and title only, with no progress shown.
     */
    private fun webReading(): String =
        WebBooks.list().joinToString("\n") { "• ${it.item.id} | ${it.item.title}" }
            .ifBlank { "No web books opened yet." }
}
