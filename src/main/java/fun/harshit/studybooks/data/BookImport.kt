package `fun`.harshit.studybooks.data

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/** "Add a book": copy a user-picked file (PDF / EPUB / TXT / HTML / CBZ) into the books dir (BookFiles.dir()) and
 * index it as a local book. */
object BookImport {

    private val OK = setOf("pdf", "epub", "txt", "html", "htm", "cbz")

    /**
     * Uses the provider's display name, then the URI's last path segment, then "book".
     */
    private fun nameOf(ctx: Context, uri: Uri): String =
        runCatching {
            ctx.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { c -> if (c.moveToFirst()) c.getString(0) else null }
        }.getOrNull() ?: uri.lastPathSegment?.substringAfterLast('/') ?: "book"

    private fun extOf(ctx: Context, uri: Uri, name: String): String? {
        val byName = name.substringAfterLast('.', "").lowercase()
        // "htm" is stored as "html" so each format has one extension.
        if (byName in OK) return if (byName == "htm") "html" else byName
        return when (ctx.contentResolver.getType(uri)) {     // fall back to the provider's MIME when the name's ext is unknown
            "application/pdf" -> "pdf"; "application/epub+zip" -> "epub";
            "text/plain" -> "txt"; "text/html" -> "html"
            "application/x-cbz", "application/vnd.comicbook+zip" -> "cbz"
            else -> null
        }
    }

    /**
     * Copy [uri] into the books dir and index it as its own single-format edition. Returns the new [LocalBook], or null
     * if the format is unsupported, the URI can't be opened or the file is empty. Runs I/O — call off main.
     */
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun import(ctx: Context, uri: Uri): LocalBook? {
        val name = nameOf(ctx, uri)
        val ext = extOf(ctx, uri, name) ?: return null
        // "my_great-book.pdf" becomes "my great book"; a name that is left blank becomes "My
        // book".
        val title = name.substringBeforeLast('.', name).replace('_', ' ').replace('-', ' ')
            .replace(Regex("\\s+"), " ").trim().ifBlank { "My book" }

        val dir = BookFiles.dir()
        val tmp = File(dir, "import.tmp")
        // Copy + hash in ONE pass so the file lands whole and we get its content fingerprint.
        val digest = MessageDigest.getInstance("SHA-256")
        var size = 0L
        ctx.contentResolver.openInputStream(uri)?.use { input ->
            tmp.outputStream().use { out ->
                val buf = ByteArray(64 * 1024)
                while (true) {
                    val n = input.read(buf); if (n < 0) break
                    digest.update(buf, 0, n); out.write(buf, 0, n); size += n
                }
            }
        } ?: return null
        // An empty source leaves no temp file and adds no record.
        if (size <= 0L) { tmp.delete(); return null }

        // Content-address it: "mine:" + the first 16 hex digits of the hash, so re-importing the same file
        // yields the same id.
        val id = "mine:" + digest.digest().joinToString("") { "%02x".format(it) }.take(16)

        val target = File(BookFiles.dir(), BookFiles.safe(id) + "." + ext)
        if (target.exists()) target.delete()                 // same file re-imported: overwrite, don't accumulate
        // `renameTo` signals failure only by returning false, so copy then delete instead.
        if (!tmp.renameTo(target)) { tmp.copyTo(target); tmp.delete() }

        val edition = BookEdition("mine", id, "free", mapOf(ext to target.toURI().toString()), size)
        val item = BookItem(
            id, "mine", title, emptyList(),
            "", "", "", "my books", "free",
            edition.formats, size,
            "Added from your phone.",
            listOf(edition),
        )
        val b = LocalBook(item, ext, size, System.currentTimeMillis())
        // Because the id comes from the content, this replaces any earlier record of the same
        // file.
        BookFiles.add(b)
        return b
    }
}
