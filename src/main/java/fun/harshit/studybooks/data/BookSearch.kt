package `fun`.harshit.studybooks.data

// In-book find: an exact scan over every unit of the doc.
object BookSearch {
    // Any run of whitespace, including NBSP, figure space, narrow NBSP and ZWNBSP.
    private val WS = Regex("[\\s\\u00A0\\u2007\\u202F\\uFEFF]+")
    fun norm(s: String): String = WS.replace(s, " ").lowercase()

    fun run(doc: ReaderDoc, q: String, max: Int = 200): List<SearchHit> {
        // The query is normalized like the text, so any whitespace variant matches a plain space.
        // Queries under 2 characters return nothing.
        val q = norm(q.trim())
        if (q.length < 2) return emptyList()
        val out = ArrayList<SearchHit>()
        for (u in 0 until doc.count) {
            // Collapsing whitespace can shorten the text, so hit positions refer to this
            // normalized string, not to doc.plain(u).
            val p = WS.replace(doc.plain(u), " ")
            val h = p.lowercase()
            // Lowercasing can change a string's length (e.g. İ), which would
            // shift hit offsets against the original; skip such units.
            if (h.length != p.length) continue
            var i = h.indexOf(q)
            // seq numbers hits within one unit and restarts for each unit.
            var seq = 0
            while (i >= 0 && out.size < max) {
                // The snippet takes up to 40 characters before the hit and 60 after, clipped to
                // the text.
                val s = (i - 40).coerceAtLeast(0)
                out.add(SearchHit(u, seq++, p.substring(s, i), p.substring(i, i + q.length),
                    p.substring(i + q.length, (i + q.length + 60).coerceAtMost(p.length))))
                // The scan resumes after the match, so overlapping hits are not counted: "aa" in
                // "aaa" gives one hit.
                i = h.indexOf(q, i + q.length)
            }
            if (out.size >= max) break
        }
        return out
    }
}
