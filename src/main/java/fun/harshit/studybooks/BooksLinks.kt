/*
 * Turns an inbound Intent's studybooks URI into state in BooksRepo, which the Books screens
 * observe. A book link sets the open request and a chapter request, and the gita and library links
 * set the screen request. Its return value tells the caller whether the link was consumed.
 */
package `fun`.harshit.studybooks

import android.content.Intent
import `fun`.harshit.studybooks.data.BooksRepo

/**
 * Resolves inbound `studybooks://` links.
 *
 * Links (scheme `studybooks`):
 *   `studybooks://book/<id>?chapter=N` — open a book, optionally jumping to a 1-based chapter
 *   `studybooks://gita`                — the Gita Library sub-screen
 *   `studybooks://library`             — the Books list with no book open
 *
 * Everything is routed through [BooksRepo] and consumed by [BooksTab] / [BooksHome].
 */
object BooksLinks {

    /** Handle an inbound deep link (a tapped `studybooks://` link). True if it was ours. */
    fun handle(intent: Intent?): Boolean {
        // A null intent or an intent with no data URI is not ours.
        val uri = intent?.data ?: return false
        if (uri.scheme != "studybooks") return false

        when (uri.host) {
            "book" -> {
                val id = uri.pathSegments.firstOrNull() ?: return false
                BooksRepo.openRequest.value = id
                // ?chapter=N is 1-based to match the displayed list; clamp a nonsensical N<1 to
                // the first chapter (0) rather than setting a negative jump index.
                BooksRepo.chapterRequest = (
                    uri.getQueryParameter("chapter")?.toIntOrNull()?.let {
                        // For example, chapter=3 gives index 2. A missing or non-numeric chapter
                        // passes null to setChapterRequest.
                        val index = it - 1
                        if (index >= 0) index else 0
                    }
                )
            }
            "gita" -> BooksRepo.screenRequest.value = "gita"
            "library" -> BooksRepo.screenRequest.value = "library"
            else -> return false
        }
        // Only the three known hosts reach this point; other hosts return false.
        return true
    }

    data class BookOpen(val id: String, val chapter: Int?)
}
