// Stands in for the study launcher app's shared-books provider (authority
// fun.example.studylauncher.books) that LauncherShare reads: `/list` answers one row per shared book
// with the columns id, ext, title, bytes, entry (the Book JSON), and `/file/{id}` opens the book's
// file. The books are the files the start or a test shares with [LauncherBooksProvider.share].
package stubs

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileNotFoundException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

class LauncherBooksProvider : ContentProvider() {

    private class Shared(val id: String, val ext: String, val entry: String, val file: File)

    companion object {
        const val AUTHORITY = "fun.example.studylauncher.books"

        private val books = LinkedHashMap<String, Shared>()

        /** Shares [file] as the book [id] with extension [ext]; [bookJson] is its Book object. */
        @JvmStatic
        fun share(id: String, ext: String, bookJson: String, file: File) {
            synchronized(books) { books[id] = Shared(id, ext, bookJson, file) }
        }

        /** Stops sharing every book. */
        @JvmStatic
        fun clear() = synchronized(books) { books.clear() }
    }

    override fun onCreate(): Boolean = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor? {
        if (uri.path != "/list") return null
        val c = MatrixCursor(arrayOf("id", "ext", "title", "bytes", "entry"))
        for (b in synchronized(books) { books.values.toList() }) {
            val title = runCatching { ((Json.parseToJsonElement(b.entry) as JsonObject)["title"] as? JsonPrimitive)?.contentOrNull }.getOrNull()
            c.addRow(arrayOf<Any?>(b.id, b.ext, title ?: b.id, b.file.length(), b.entry))
        }
        return c
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val seg = uri.pathSegments
        val b = if (seg.size == 2 && seg[0] == "file") synchronized(books) { books[seg[1]] } else null
        if (b == null || !b.file.isFile) throw FileNotFoundException("No shared book at $uri")
        return ParcelFileDescriptor.open(b.file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int = 0
}
