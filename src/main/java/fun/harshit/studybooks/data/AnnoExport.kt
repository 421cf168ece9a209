/*
 * Renders a book's annotations as Markdown. The output starts with a title heading and an optional
 * italic author line. Then come Highlights, Notes and Bookmarks sections in that order, each
 * holding only entries of type "hl", "note" or "bm" and left out when it has none, so entries of
 * any other type are dropped. Every free-text value passes through oneLine, and markdownWhere adds
 * each entry's location.
 */
package `fun`.harshit.studybooks.data

// Serialises a book's highlights / notes / bookmarks to a plain Markdown document.
object AnnoExport {
    fun markdown(title: String, author: String?, annos: List<ExportAnno>): String {
        val sb = StringBuilder()

        // A title that is blank after collapsing, such as "\n ", falls back to "Untitled".
        sb.append("# ").append(oneLine(title).ifBlank { "Untitled" }).append('\n')
        if (!author.isNullOrBlank()) sb.append("*").append(oneLine(author)).append("*\n")
        sb.append('\n')

        // Filtering keeps the input order, so each section lists its entries in the order given.
        val highlights = annos.filter { it.type == "hl" }
        val notes = annos.filter { it.type == "note" }
        val bookmarks = annos.filter { it.type == "bm" }

        // With no entries of the three known types, the output is just the header followed by this
        // single message.
        if (highlights.isEmpty() && notes.isEmpty() && bookmarks.isEmpty()) {
            sb.append("No highlights, notes or bookmarks yet.\n")
            return sb.toString()
        }

        if (highlights.isNotEmpty()) {
            sb.append("## Highlights\n\n")
            for (a in highlights) {
                sb.append("> ").append(oneLine(a.text)).append('\n')
                // The blank line before the note ends the blockquote, so the note renders as its
                // own paragraph.
                if (a.note.isNotBlank()) sb.append("\n**Note:** ").append(oneLine(a.note)).append('\n')
                sb.append("\n*").append(markdownWhere(a)).append("*\n\n")
            }
        }
        if (notes.isNotEmpty()) {
            sb.append("## Notes\n\n")
            for (a in notes) {
                if (a.text.isNotBlank()) sb.append("> ").append(oneLine(a.text)).append("\n\n")
                // When the note is blank, the annotation's text is used as the body instead.
                sb.append(oneLine(a.note.ifBlank { a.text })).append("\n\n")
                sb.append("*").append(markdownWhere(a)).append("*\n\n")
            }
        }
        if (bookmarks.isNotEmpty()) {
            sb.append("## Bookmarks\n\n")
            for (a in bookmarks) {
                sb.append("- ").append(markdownWhere(a))
                if (a.text.isNotBlank()) sb.append(": ").append(oneLine(a.text))
                sb.append('\n')
            }
            sb.append('\n')
        }

        // Trailing blank lines from the last section are trimmed and exactly one newline is added
        // back.
        return sb.toString().trimEnd() + "\n"
    }

    // Chapter title (when known and not blank) and percent, joined with ", ",
    // e.g. "Intro, 42%" or just "42%".
    private fun markdownWhere(a: ExportAnno): String {
        val parts = mutableListOf<String>()
        a.chapterTitle?.takeIf { it.isNotBlank() }?.let { parts.add(oneLine(it)) }
        parts.add("${a.percent.coerceIn(0, 100)}%")
        return parts.joinToString(", ")
    }

    // Collapses line breaks (and the whitespace around them) into single
    // spaces so each entry stays on one Markdown line.
    private fun oneLine(s: String) = s.replace("\\s*\\n\\s*".toRegex(), " ").trim()
}
