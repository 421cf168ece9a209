/*
 * Turns a local book file into a ReaderDoc of HTML chapters with a cover page first. load calls
 * load0, which branches on the extension. EPUB chapters are cleaned, cached beside their extracted
 * files, split when very large, and dropped when they hold almost no text and no art. HTML becomes
 * one chapter, and any other extension is cut into plain-text chapters. load0 records any EPUB
 * cover art in coverOf, and load reads it afterwards, falling back to a generated SVG cover.
 */
package `fun`.harshit.studybooks.data

import android.graphics.Color
import android.net.Uri
import java.io.File

/** Turns a local book file into HTML chapters for the reader. */
object BookDocs {
    // Minimum chunk size when splitting a huge HTML chapter.
    private const val SPLIT_AT = 180_000
    /**
     * Cached file names include this tag, so changing it makes every earlier cached chapter and
     * split part be ignored and rebuilt.
     */
    private const val VER = "bk3" // version tag in cached file names

    /**
     * A generated SVG cover is stretched to full width. Real cover art keeps its own size.
     */
    private fun coverChapter(img: String, generated: Boolean) = ChapterSrc.Html(
        "<html><head><meta charset=\"utf-8\"></head><body><div><img src=\"$img\" ${if (generated) "style=\"width:100%\"" else ""} alt=\"Cover\"></div></body></html>",
        "file:///",
    )

    // EPUB cover art URI per book id (filled during load0)
    private val coverOf = HashMap<String, String>()

    /** Open a local book as a readable doc. */
    fun load(local: LocalBook): ReaderDoc {
        // This must run before the coverOf lookup below, because load0 is where EPUB cover art is
        // recorded.
        val doc = load0(local)
        // Prepend a cover page (EPUB art, or generated) when the doc doesn't start with one.
        if (doc.lens.isEmpty() || doc.lens[0] >= 3) {
            val art = coverOf[local.id].orEmpty()
            val src = coverChapter(art.ifBlank { svgCover(local.item.title, local.item.author) }, art.isBlank())
            // The cover is index 0, so every other index shifts by one: src(i) serves doc.src(i -
            // 1), and the cover gets length 0 and an empty path.
            return ReaderDoc(
                doc.title, listOf("Cover") + doc.titles, intArrayOf(0) + doc.lens,
                doc.blockNet, { i -> if (i == 0) src else doc.src(i - 1) }, listOf("") + doc.paths, hasCover = true,
            )
        }
        return doc
    }

    private fun load0(local: LocalBook): ReaderDoc {
        val f = BookFiles.fileOf(local)
        return when (local.ext) {
            "epub" -> {
                val ep = Epub.open(f, File(BookFiles.dir(), BookFiles.safe(local.id) + "_x"))
                ep.cover?.let { coverOf[local.id] = it.toURI().toString() }
                val titles = ArrayList<String>(); val lens = ArrayList<Int>()
                val files = ArrayList<String>(); val paths = ArrayList<String>()
                val hasArt = Regex("<img\\b|<svg\\b|<image\\b", RegexOption.IGNORE_CASE)
                for (n in ep.chapters.indices) {
                    val src = ep.file(n)
                    // Cache the cleaned chapter next to its source file
                    val cached = File(src.parentFile, src.name + ".$VER.html")
                    // Reuses the cleaned HTML when present. A failed write is ignored and only
                    // means the chapter is cleaned again next time.
                    val raw = if (cached.exists()) cached.readText() else {
                        val h = BookClean.html(src.readText())
                        try { cached.writeText(h) } catch (_: Throwable) {}
                        h
                    }
                    // An unsplit chapter is served from the cached file itself. Split parts get
                    // their own files.
                    val parts = splitHtml(raw, src, cached)
                    parts.forEachIndexed { i, (out, html) ->
                        val tlen = BookClean.plain(html).trim().length
                        // Skips parts with under 3 characters of text that have no img, svg or
                        // image tag. The four lists are appended together, so they stay
                        // index-aligned.
                        if (tlen < 3 && !hasArt.containsMatchIn(html)) return@forEachIndexed
                        // Later parts are titled like "Intro (2)". Only the first part keeps the
                        // chapter path.
                        titles += if (i == 0) ep.chapters[n].title else "${ep.chapters[n].title} (${i + 1})"
                        paths += if (i == 0) ep.chapters[n].path else ""
                        lens += tlen
                        files += out.toURI().toString()
                    }
                }
                // Throws IllegalStateException when every chapter was skipped.
                if (files.isEmpty()) error("This EPUB has no readable text")
                ReaderDoc(ep.title.ifBlank { local.item.title }, titles, lens.toIntArray(), true, { ChapterSrc.Url(files[it]) }, paths)
            }
            "html" -> {
                val html = BookClean.html(f.readText())
                val base = local.item.editions.firstNotNullOfOrNull { it.formats["html"] }
                    ?.substringBeforeLast('/', "")?.plus("/")
            return ReaderDoc(local.item.title, listOf(local.item.title), intArrayOf(BookClean.plain(html).length), false, { ChapterSrc.Html(html, base) }, listOf(""))
            }
            else -> {
                val chapters = BookClean.textChapters(f.readText(), local.item.title)
                // Each text chapter's body is wrapped in a minimal UTF-8 page, and its length is
                // measured on that page's plain text.
                val pages = chapters.map { "<html><head><meta charset=\"utf-8\"></head><body>" + it.second + "</body></html>" }
                ReaderDoc(local.item.title, chapters.map { it.first },
                    pages.map { BookClean.plain(it).length }.toIntArray(),
                    true, { ChapterSrc.Html(pages[it], null) }, chapters.map { "" })
            }
        }
    }

    /** Split an oversized chapter HTML into chunks of at least SPLIT_AT chars, cut at block-tag boundaries
     *  (head is replicated; <body> wrappers provided). Returns (file,html) pairs. */
    private fun splitHtml(html: String, src: File, out: File): List<Pair<File, String>> {
        // Chapters of up to 270,000 characters stay whole.
        if (html.length <= SPLIT_AT + SPLIT_AT / 2) return listOf(out to html)
        val bodyOpen = Regex("<body[^>]*>", RegexOption.IGNORE_CASE).find(html)
        val head = if (bodyOpen != null) html.substring(0, bodyOpen.range.last + 1)
                   else "<html><head><meta charset=\"utf-8\"></head><body>"
        val inner = html.substring(bodyOpen?.range?.last?.plus(1) ?: 0)
            .replace(Regex("</body>\\s*</html>\\s*$", RegexOption.IGNORE_CASE), "")
        val breaks = Regex("</(p|div|li|blockquote)>", RegexOption.IGNORE_CASE)
        val cuts = ArrayList<Int>()
        var from = 0
        // Each cut falls after the first closing p, div, li or blockquote tag at least 180,000
        // characters on. The loop stops if no such tag exists or if it lies 540,000 or more
        // characters away. For example, 400,000 chars with a tag ending at 180,500 gives one cut,
        // leaving 219,500, which is under 270,000.
        while (inner.length - from > SPLIT_AT + SPLIT_AT / 2) {
            val m = breaks.find(inner, from + SPLIT_AT) ?: break
            val end = m.range.last + 1
            if (end - from >= SPLIT_AT * 3) break
            cuts += end
            from = end
        }
        val pieces = ArrayList<String>(); var st = 0
        for (c in cuts) { pieces += inner.substring(st, c); st = c }
        pieces += inner.substring(st)
        // No usable cut was found, so the original HTML and file are returned.
        if (pieces.size == 1) return listOf(out to html)
        val cache = src.parentFile
        return pieces.mapIndexed { i, p ->
            val full = head + p + "</body></html>"
            val file = File(cache, src.name + ".$VER.p$i.html")
            // A part is written only when its file is missing or empty. Existing content is not
            // compared.
            if (!file.exists() || file.length() == 0L) try { file.writeText(full) } catch (_: Throwable) {}
            file to full
        }
    }

    /** Generated cover as an SVG data URI (offline, no network). */
    private fun svgCover(title: String, author: String): String {
        // The same title always yields the same hue.
        val hue = Math.abs(title.hashCode()) % 360
        val words = title.split(' ').filter { it.isNotBlank() }
        val lines = ArrayList<String>(); var cur = ""
        for (w in words) {
            // Greedy wrap: a word starts a new line when it would push the line past 15
            // characters. Once 5 lines are stored, the rest joins the last line. "The Old Man and
            // the Sea" becomes "The Old Man and" and "the Sea".
            if (cur.isNotEmpty() && cur.length + w.length + 1 > 15 && lines.size < 5) { lines += cur; cur = w }
            else cur = if (cur.isEmpty()) w else "$cur $w"
        }
        if (cur.isNotEmpty()) lines += cur
        fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        val tspans = lines.mapIndexed { i, l ->
            "<text x='200' y='${190 + i * 46}' text-anchor='middle' font-family='serif' font-size='36' font-weight='bold' fill='white'>${esc(l)}</text>"
        }.joinToString("")
        // The author line is cut to 32 characters.
        val by = if (author.isBlank()) "" else
            "<text x='200' y='540' text-anchor='middle' font-family='serif' font-size='22' fill='white' fill-opacity='.85'>${esc(author.take(32))}</text>"
        fun hex(h: Int, s: Float, v: Float): String {
            val c = Color.HSVToColor(floatArrayOf(h.toFloat(), s, v))
            // Masking drops the alpha byte, leaving a six-digit RGB hex.
            return "#%06X".format(c and 0xFFFFFF)
        }
        // The bottom gradient color is shifted 30 degrees in hue and is darker than the top.
        val g1 = hex(hue, .55f, .55f); val g2 = hex((hue + 30) % 360, .65f, .30f)
        val svg = "<svg xmlns='http://www.w3.org/2000/svg' viewBox='0 0 400 600'>" +
            "<defs><linearGradient id='g' x1='0' y1='0' x2='0' y2='1'><stop offset='0' stop-color='$g1'/><stop offset='1' stop-color='$g2'/></linearGradient></defs>" +
            "<rect width='400' height='600' fill='url(#g)'/>" +
            "<rect x='24' y='24' width='352' height='552' fill='none' stroke='white' stroke-opacity='.45' stroke-width='2'/>" +
            "<line x1='140' y1='150' x2='260' y2='150' stroke='white' stroke-opacity='.6'/>" + tspans + by + "</svg>"
        // Uri.encode percent-encodes the markup so it fits in the data URI.
        return "data:image/svg+xml;charset=utf-8," + Uri.encode(svg)
    }
}
