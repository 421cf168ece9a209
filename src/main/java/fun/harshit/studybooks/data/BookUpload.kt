package `fun`.harshit.studybooks.data

import android.content.Context
import android.net.Uri
import `fun`.harshit.studybooks.BooksEnv
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Uploading a user-picked book/document into the library. The picked file arrives as a content
 * [Uri]; it is streamed (never fully buffered) to `POST /actions/books/upload` as `multipart/form-data`
 * with Bearer auth. Failures surface the HTTP status.
 */
object BookUpload {
    /** Upload client with generous write/read timeouts for large files. */
    private val http: OkHttpClient by lazy {
        // OkHttp read and write timeouts limit each socket operation, not the whole transfer, so a
        // large upload is fine while bytes keep moving.
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Upload the file behind [uri] to the server as multipart `file`. Resolves the display name + MIME
     * type from [ctx]'s [android.content.ContentResolver] and streams the bytes (so a multi-hundred-MB
     * book is never read into memory). Throws an [IOException] when no API token is available or
     * carrying the HTTP status on failure; returns normally on 2xx.
     */
    @Throws(IOException::class)
    fun send(ctx: Context, uri: Uri) {
        // Checked before the file is touched, so a missing token never opens the content Uri.
        val token = BooksEnv.token ?: throw IOException("No API token. Open Keel once so it can be shared.")
        val resolver = ctx.contentResolver
        // Display name from the content provider; fall back to the Uri's last path segment, then a default.
        val displayName = runCatching {
            // Only DISPLAY_NAME is requested, so it is column 0. A provider exception or a null
            // value falls through to the Uri path.
            resolver.query(uri, arrayOf(android.provider.OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { c -> if (c.moveToFirst()) c.getString(0) else null }
        }.getOrNull() ?: uri.lastPathSegment?.substringAfterLast('/') ?: "book"
        // An unknown provider type is sent as generic binary.
        val mediaType = (resolver.getType(uri) ?: "application/octet-stream").toMediaType()

        // Stream the content Uri straight into the multipart body — no full-file buffer in memory.
        val body = object : RequestBody() {
            override fun contentType() = mediaType
            // OkHttp may call writeTo again on a retry. The stream is reopened each time, so every
            // attempt sends the whole file. contentLength is not overridden, so the length is
            // unknown (-1).
            override fun writeTo(sink: BufferedSink) {
                // A null stream is raised from inside the call, so it surfaces from execute().
                resolver.openInputStream(uri)?.use { input -> sink.writeAll(input.source()) }
                    ?: throw IOException("Cannot read that file.")
            }
        }
        val multipart = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", displayName, body)
            .build()
        val req = Request.Builder()
            .url(BooksEnv.url("https://books.example/actions/books/upload"))
            .header("Authorization", "Bearer $token")
            .post(multipart)
            .build()
        // execute() blocks, so send must not run on the main thread. use closes the response, and
        // any non-2xx status becomes an IOException.
        http.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) throw IOException("The server answered ${resp.code}.")
        }
    }
}
