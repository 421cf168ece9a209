/*
 * Strips Project Gutenberg boilerplate from books and turns them into HTML or plain text for the
 * reader. `html` trims raw HTML between the start and end markers and drops scripts. `plain` drops
 * everything before `<body>` along with scripts, styles, comments and tags, then decodes entities.
 * `textChapters` trims the same markers from plain text and returns (title, HTML) pairs, splitting
 * either at heading lines or by size. The regexes are compiled once on the object and shared by
 * these methods.
 */
package `fun`.harshit.studybooks.data

// Cleans Project Gutenberg books for the reader: strips the PG header and footer
// from HTML, extracts plain text, and splits plain-text books into HTML chapters.
object BookClean {

    private val START = Regex("""\*\*\*\s*START OF (THE|THIS) PROJECT GUTENBERG[^*]*\*\*\*""", RegexOption.IGNORE_CASE)
    private val END = Regex("""\*\*\*\s*END OF (THE|THIS) PROJECT GUTENBERG""", RegexOption.IGNORE_CASE)
    private val SCRIPT =
        Regex("""<script\b.*?</script>|<noscript\b.*?</noscript>""", setOf(RegexOption.DOT_MATCHES_ALL, RegexOption.IGNORE_CASE))

    // Cuts the PG start and end markers, keeping everything up to <body> when it
    // comes before the start marker, and drops scripts.
    fun html(raw: String): String {
        var s = raw
        START.find(s)?.let { m ->
            val body = BODY.find(s)
            val keepHead = body != null && body.range.last < m.range.first
            // When `<body>` ends before the start marker, the head and body tag are kept and
            // joined to the text after the marker; otherwise everything up to the end of the
            // marker is dropped.
            s = (if (keepHead) s.substring(0, body!!.range.last + 1) else "") + s.substring(m.range.last + 1)
        }
        // The footer from the end marker onward is replaced by closing tags, so the document still
        // ends with `</body></html>`.
        END.find(s)?.let { m -> s = s.substring(0, m.range.first) + "</body></html>" }
        return SCRIPT.replace(s, "")
    }

    // Splits Gutenberg plain text into HTML chapters at CHAPTER/BOOK/PART-style heading lines.
    fun textChapters(text: String, fallbackTitle: String): List<Pair<String, String>> {
        var s = text.replace("\r", "")
        START.find(s)?.let { s = s.substring(it.range.last + 1) }
        END.find(s)?.let { s = s.substring(0, it.range.first) }
        // A heading is a whole line with a keyword, whitespace, a numeral or word, then up to 60
        // more characters; for "CHAPTER XII. The Storm", group 1 is the title.
        val marks = Regex("""(?m)^\s*((?:CHAPTER|BOOK|PART|ACT|CANTO|Chapter|Book|Part)\s+[IVXLCDM0-9A-Za-z]+\b[^\n]{0,60})\s*$""")
            .findAll(s).toList()
        val chapters = ArrayList<Pair<String, String>>()
        if (marks.size >= 3) {
            // The text before the first heading goes under `fallbackTitle` without an `<h2>`, and
            // `addChapter` skips it when it has no paragraphs.
            addChapter(chapters, fallbackTitle, s.substring(0, marks[0].range.first), withHeading = false)
            marks.forEachIndexed { i, m ->
                val end = if (i + 1 < marks.size) marks[i + 1].range.first else s.length
                // Runs of whitespace collapse to one space, so "Chapter  I.\tIntro" becomes
                // "Chapter I. Intro".
                val title = m.groupValues[1].trim().replace(Regex("\\s+"), " ")
                addChapter(chapters, title, s.substring(m.range.last + 1, end), withHeading = true)
            }
        } else {
            // Fewer than three heading lines: split into parts of about 60K characters.
            var builder = StringBuilder()
            var part = 0
            for (p in paragraphs(s)) {
                builder.append("<p>").append(escape(p)).append("</p>")
                // A part closes only after its HTML passes 60000 characters, so a part can exceed
                // that by up to one paragraph.
                if (builder.length > 60000) {
                    chapters += "Part ${++part}" to builder.toString()
                    builder = StringBuilder()
                }
            }
            // The list always gets at least one entry, even for empty text; after two full parts,
            // the remainder is titled "Part 3".
            if (builder.isNotEmpty() || chapters.isEmpty()) {
                chapters += (if (part == 0) fallbackTitle else "Part ${part + 1}") to builder.toString()
            }
        }
        return chapters
    }

    /**
     * Paragraphs are separated by blank or whitespace-only lines, and single newlines inside a
     * paragraph become spaces.
     */
    private fun paragraphs(text: String): List<String> = text
        .split(Regex("\n\\s*\n"))
        .map { it.replace('\n', ' ').trim() }
        .filter { it.isNotEmpty() }

    private fun addChapter(out: MutableList<Pair<String, String>>, title: String, body: String, withHeading: Boolean) {
        val paras = paragraphs(body)
        // A heading chapter with no paragraphs still yields an entry holding just its `<h2>`.
        if (paras.isEmpty() && !withHeading) return
        var builder = StringBuilder()
        if (withHeading) builder.append("<h2>").append(escape(title)).append("</h2>")
        var part = 1
        for (p in paras) {
            builder.append("<p>").append(escape(p)).append("</p>")
            if (builder.length > 70000) {
                // Pieces after the first are titled "Title (2)", "Title (3)" and so on, and only
                // the first piece carries the heading.
                out += (if (part == 1) title else "$title ($part)") to builder.toString()
                builder = StringBuilder()
                part++
            }
        }
        if (builder.isNotEmpty()) out += (if (part == 1) title else "$title ($part)") to builder.toString()
    }

    /**
     * `&` is replaced first so the `&` inside the `&lt;` and `&gt;` produced later is not escaped
     * again.
     */
    private fun escape(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    private val BODY = Regex("""<body[^>]*>""", RegexOption.IGNORE_CASE)
    private val DROP =
        Regex("""<(script|style)\b.*?</\1>|<!--.*?-->""", setOf(RegexOption.DOT_MATCHES_ALL, RegexOption.IGNORE_CASE))
    private val TAG = Regex("""<[^>]+>""")
    private val ENT = Regex("&(#x[0-9a-fA-F]+|#[0-9]+|[a-zA-Z]+);")

    // Plain text of a Gutenberg HTML file: scripts, styles, comments and tags
    // removed, entities decoded.
    fun plain(html: String): String {
        var s = html
        BODY.find(s)?.let { s = s.substring(it.range.last + 1) }
        // Scripts, styles and comments are removed whole before tag stripping, so their contents
        // do not survive as text.
        s = DROP.replace(s, "")
        s = TAG.replace(s, "")
        return ENT.replace(s) { decodeEntity(it) }
    }

    private fun decodeEntity(match: MatchResult): String {
        val body = match.groupValues[1]
        // "&#x2014;" is parsed as hex 2014, "&#8212;" as decimal; unparsable numbers give "" and
        // unlisted names give "?".
        return when {
            body.startsWith("#x") -> body.substring(2).toIntOrNull(16)?.let { String(Character.toChars(it)) } ?: ""
            body.startsWith("#") -> body.substring(1).toIntOrNull()?.let { String(Character.toChars(it)) } ?: ""
            else -> when (body) {
                "amp" -> "&"
                "lt" -> "<"
                "gt" -> ">"
                "quot" -> "\""
                "apos" -> "'"
                "nbsp" -> "\u00A0"
                "lsquo" -> "‘"
                "rsquo" -> "’"
                "ldquo" -> "“"
                "rdquo" -> "”"
                "mdash" -> "—"
                "ndash" -> "–"
                "hellip" -> "…"
                else -> "?"
            }
        }
    }
}
