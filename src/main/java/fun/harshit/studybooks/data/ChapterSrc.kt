package `fun`.harshit.studybooks.data

/** What the reader loads for one page.
 *  - Url is a page loaded by its address.
 *  - Html is chapter markup together with the base it is resolved against. */
sealed class ChapterSrc {
    class Url(val url: String) : ChapterSrc()
    /**
     * Relative links and images inside html resolve against base.
     */
    class Html(val html: String, val base: String?) : ChapterSrc()
}
