package `fun`.harshit.studybooks.data

import android.net.Uri
import `fun`.harshit.studybooks.BooksEnv
import java.io.File
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/** Pulls book files shared by the launcher app through its content provider
 *  (/list, /file/{id}) into the local store. */
object LauncherShare {
    /**
     * Every list and file request is built under this authority, as the /list and /file/{id}
     * paths.
     */
    private val base = Uri.parse("content://fun.example.studylauncher.books")

    /** Copy new launcher books into the local store; returns the import count. */
    @Synchronized
    fun pull(): Int {
        BookFiles.load()
        // Ids already in the local store are skipped, so a book is never pulled twice.
        val have = BookFiles.list.value.map { it.id }.toSet()
        val app = BooksEnv.app
        val listed = ArrayList<List<String>>()
        // a failed listing keeps whatever rows were read before the failure
        runCatching {
            // Columns 0, 1 and 4 are read as the id, the extension and the entry JSON.
            app.contentResolver.query(
                base.buildUpon().appendPath("list").build(), null, null, null, null,
            )?.use { c ->
                while (c.moveToNext()) listed.add(listOf(c.getString(0), c.getString(1), c.getString(4)))
            }
        }
        var taken = 0
        for ((id, ext, entryJson) in listed) {
            if (id in have) continue
            // one failing book is skipped, the rest still import
            runCatching {
                // An entry that parseBook rejects is skipped without touching any file.
                val item = parseBook(Json.parseToJsonElement(entryJson) as JsonObject) ?: return@runCatching
                val dest = File(BookFiles.dir(), "${BookFiles.safe(id)}.$ext")
                // The copy lands in the .part file first, so the final name only appears once the
                // copy has finished.
                val part = File(BookFiles.dir(), "${BookFiles.safe(id)}.$ext.part")
                // Rows whose id or extension would place either file outside the store directory
                // are dropped.
                if (!inDir(BookFiles.dir(), dest) || !inDir(BookFiles.dir(), part)) return@runCatching
                val copied = app.contentResolver.openInputStream(
                    base.buildUpon().appendPath("file").appendPath(id).build(),
                )?.use { input ->
                    part.outputStream().use { out -> input.copyTo(out) }
                } ?: return@runCatching
                // An empty copy is discarded and no book is added.
                if (copied <= 0) { part.delete(); return@runCatching }
                if (dest.exists()) dest.delete()
                // If the rename fails, the part file is copied over and then deleted.
                if (!part.renameTo(dest)) { part.copyTo(dest); part.delete() }
                BookFiles.add(LocalBook(item, ext, copied, System.currentTimeMillis()))
                taken++
            }
        }
        return taken
    }

    /** True when [f] sits directly inside [dir]. */
    private fun inDir(dir: File, f: File): Boolean =
        f.canonicalFile.parentFile == dir.canonicalFile
}
