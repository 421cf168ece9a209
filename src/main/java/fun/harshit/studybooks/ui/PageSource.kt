/*
 * Opens a PDF or a comic archive once and decodes single pages to bitmaps on the IO dispatcher,
 * scaled to a width the caller gives. Callers read count, render indices 0 until count, and close
 * the source to release its file.
 */
package `fun`.harshit.studybooks.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.zip.ZipFile

/** The pages of a PDF or a comic, rendered on demand to a given width. */
interface PageSource : AutoCloseable {
    val count: Int
    suspend fun render(index: Int, widthPx: Int): Bitmap?
}

/** A PDF through the platform's renderer; it holds one page open at a time. */
class PdfSource(file: File) : PageSource {
    private val fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    private val pdf = PdfRenderer(fd)
    override val count: Int get() = pdf.pageCount

    override suspend fun render(index: Int, widthPx: Int): Bitmap? = withContext(Dispatchers.IO) {
        // PdfRenderer allows one open page at a time, so concurrent renders take turns on this
        // lock.
        synchronized(pdf) {
            pdf.openPage(index).use { page ->
                val h = (widthPx.toLong() * page.height / page.width.coerceAtLeast(1)).toInt().coerceAtLeast(1)
                // h keeps the page's aspect ratio: a width of 1080 px across a 612 by 792 page
                // gives 1080*792/612, so 1397.
                Bitmap.createBitmap(widthPx, h, Bitmap.Config.ARGB_8888).also {
                    it.eraseColor(Color.WHITE)
                    page.render(it, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                }
            }
        }
    }

    override fun close() {
        // Closing under the lock waits out any render in progress, and the descriptor closes after
        // the renderer.
        synchronized(pdf) { pdf.close() }
        fd.close()
    }
}

/** A comic book archive: its image entries in natural name order (page2 before page10). */
class CbzSource(file: File) : PageSource {
    private val zip = ZipFile(file)
    @Suppress("UNCHECKED_CAST")
    private val names: List<String> = zip.entries().asSequence().filter { !it.isDirectory }.map { it.name }
        .filter { it.substringAfterLast('.').lowercase() in setOf("jpg", "jpeg", "png", "gif", "webp", "bmp") }
        .sortedWith(CbzNameComparator(this) as Comparator<String>).toList()
    override val count: Int get() = names.size

    override suspend fun render(index: Int, widthPx: Int): Bitmap? = withContext(Dispatchers.IO) {
        val entry = zip.getEntry(names[index])
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // This pass reads only the size. An entry stream cannot rewind, so the decode below opens
        // a new one.
        zip.getInputStream(entry).use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        // Doubles sample while the halved width still reaches widthPx: a 4000 px image at 1080
        // gives 2, and so a 2000 px bitmap.
        while (bounds.outWidth / (sample * 2) >= widthPx) sample *= 2
        zip.getInputStream(entry).use { BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample }) }
    }

    override fun close() = zip.close()

    companion object {
        /** Names compared case-blind, runs of digits by their value. */
        @JvmStatic
        fun compareNames(source: CbzSource, a: String, b: String): Int {
            val split = Regex("\\d+|\\D+")
            val x = split.findAll(a.lowercase()).map { it.value }.toList()
            val y = split.findAll(b.lowercase()).map { it.value }.toList()
            for (i in 0 until minOf(x.size, y.size)) {
                val p = x[i]; val q = y[i]
                // Digit runs compare as numbers, so page2 sorts before page10; equal runs move on
                // to the next pair.
                val c = if (p[0].isDigit() && q[0].isDigit()) p.toBigInteger().compareTo(q.toBigInteger()) else p.compareTo(q)
                if (c != 0) return c
            }
            // If all shared runs match, the name with fewer runs comes first.
            return x.size - y.size
        }
    }
}
