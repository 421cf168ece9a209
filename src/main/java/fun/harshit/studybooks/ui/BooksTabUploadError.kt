package `fun`.harshit.studybooks.ui

import android.content.Context
import android.net.Uri
import `fun`.harshit.studybooks.data.BookUpload

/**
 * Any throwable from the upload, cancellation included, comes back as a failed Result.
 */
suspend fun sendBookUpload(context: Context, uri: Uri): Result<Unit> =
    runCatching { BookUpload.send(context, uri) }
