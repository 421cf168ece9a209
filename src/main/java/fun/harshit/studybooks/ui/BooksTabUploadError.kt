package `fun`.harshit.studybooks.ui

import android.content.Context
import android.net.Uri
import `fun`.harshit.studybooks.data.BookUpload
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends the file off the main thread; a failure comes back as a failed Result, a cancellation is thrown on.
 */
suspend fun sendBookUpload(context: Context, uri: Uri): Result<Unit> = withContext(Dispatchers.IO) {
    runCatching { BookUpload.send(context, uri) }.onFailure { if (it is CancellationException) throw it }
}
