/*
 * Imports each file off the main thread, counts those whose import returns non-null, then shows
 * one message with that count.
 */
package `fun`.harshit.studybooks.ui

import android.content.Context
import android.net.Uri
import app.ui.ToastSink
import `fun`.harshit.studybooks.data.BookImport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Imports a set of book files into the library and reports the outcome.
 */
internal suspend fun reportImported(snack: ToastSink, uris: List<Uri>, ctx: Context) {
    val n = withContext(Dispatchers.IO) {
        var count = 0

        for (u in uris) {
            // A thrown error and a null result both leave that file uncounted, so one bad file
            // does not stop the rest.
            if (runCatching { BookImport.`import`(ctx, u) }.getOrNull() != null) count++
        }

        count
    }
    // For example, a count of 1 reads "Added 1 book" and 3 reads "Added 3 books"; an empty list
    // gives the rejection text.
    snack.show(
        if (n > 0) "Added $n book${if (n == 1) "" else "s"} to your library"
        else "Keel Books can't open those files. Use PDF, EPUB, TXT, HTML or CBZ.",
        null,
        null
    )
}
