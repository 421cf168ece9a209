// Stand-in part of the StudyBooks server (see BooksServer): builds the small real files it serves,
// EPUB, PDF, CBZ, TXT, HTML books, PNG covers and comic pages, and the WAV that its speech endpoint
// answers with (speech synthesis is a renderer, so the stand-in gives a plain tone of the right length).
package stubs

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

internal object StubFiles {

    fun build(b: StubBook, ext: String): ByteArray = when (ext) {
        "epub" -> epub(b)
        "pdf" -> pdf(b)
        "cbz" -> cbz(b)
        "txt" -> txt(b).toByteArray()
        "html" -> html(b).toByteArray()
        else -> throw IllegalArgumentException("no $ext builder")
    }

    fun type(ext: String): String = when (ext) {
        "epub" -> "application/epub+zip"
        "pdf" -> "application/pdf"
        "cbz" -> "application/vnd.comicbook+zip"
        "txt" -> "text/plain; charset=utf-8"
        "html" -> "text/html; charset=utf-8"
        "png" -> "image/png"
        else -> "application/octet-stream"
    }

    private fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    fun txt(b: StubBook): String = buildString {
        append(b.title).append("\nby ").append(b.author).append("\n\n")
        for ((t, p) in b.chapters) append(t.uppercase()).append("\n\n").append(p).append("\n\n")
    }

    fun html(b: StubBook): String = buildString {
        append("<!DOCTYPE html>\n<html lang=\"${b.lang}\"><head><meta charset=\"utf-8\"><title>${esc(b.title)}</title></head><body>\n")
        append("<h1>${esc(b.title)}</h1>\n<p><em>${esc(b.author)}</em></p>\n")
        for ((t, p) in b.chapters) append("<h2>${esc(t)}</h2>\n<p>${esc(p)}</p>\n")
        append("</body></html>\n")
    }

    private fun zip(entries: List<Pair<String, ByteArray>>, mimetype: String?): ByteArray {
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { z ->
            if (mimetype != null) {
                // EPUB: the mimetype entry comes first and is stored uncompressed.
                val m = mimetype.toByteArray()
                z.putNextEntry(ZipEntry("mimetype").apply {
                    method = ZipEntry.STORED; size = m.size.toLong(); crc = CRC32().apply { update(m) }.value
                })
                z.write(m); z.closeEntry()
            }
            for ((name, data) in entries) { z.putNextEntry(ZipEntry(name)); z.write(data); z.closeEntry() }
        }
        return bytes.toByteArray()
    }

    fun epub(b: StubBook): ByteArray {
        val chapters = b.chapters.mapIndexed { i, (t, p) ->
            "OEBPS/ch${i + 1}.xhtml" to ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<html xmlns=\"http://www.w3.org/1999/xhtml\">" +
                "<head><title>${esc(t)}</title></head><body><h2>${esc(t)}</h2><p>${esc(p)}</p></body></html>\n")
        }
        val ids = chapters.indices.map { "ch${it + 1}" }
        val opf = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
            "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\" unique-identifier=\"uid\">\n" +
            "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:identifier id=\"uid\">${esc(b.id)}</dc:identifier>" +
            "<dc:title>${esc(b.title)}</dc:title><dc:creator>${esc(b.author)}</dc:creator><dc:language>${b.lang}</dc:language>" +
            "<meta property=\"dcterms:modified\">2024-01-01T00:00:00Z</meta><meta name=\"cover\" content=\"cover\"/></metadata>\n<manifest>" +
            "<item id=\"nav\" href=\"nav.xhtml\" media-type=\"application/xhtml+xml\" properties=\"nav\"/>" +
            "<item id=\"cover\" href=\"cover.png\" media-type=\"image/png\" properties=\"cover-image\"/>" +
            ids.joinToString("") { "<item id=\"$it\" href=\"$it.xhtml\" media-type=\"application/xhtml+xml\"/>" } +
            "</manifest>\n<spine>" + ids.joinToString("") { "<itemref idref=\"$it\"/>" } + "</spine>\n</package>\n"
        val nav = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\">" +
            "<head><title>Contents</title></head><body><nav epub:type=\"toc\"><ol>" +
            b.chapters.mapIndexed { i, (t, _) -> "<li><a href=\"ch${i + 1}.xhtml\">${esc(t)}</a></li>" }.joinToString("") +
            "</ol></nav></body></html>\n"
        val container = "<?xml version=\"1.0\"?>\n<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">" +
            "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>\n"
        return zip(listOf("META-INF/container.xml" to container.toByteArray(), "OEBPS/content.opf" to opf.toByteArray(),
            "OEBPS/nav.xhtml" to nav.toByteArray(), "OEBPS/cover.png" to cover(b.category)) +
            chapters.map { (n, x) -> n to x.toByteArray() }, "application/epub+zip")
    }

    /** A PDF of the book's text: Helvetica, WinAnsi, wrapped at 80 columns, 46 lines a page. */
    fun pdf(b: StubBook): ByteArray {
        val lines = ArrayList<String>()
        for ((t, p) in b.chapters) {
            lines += ""; lines += t.uppercase()
            var line = ""
            for (w in p.split(' ')) {
                if (line.length + w.length + 1 > 80) { lines += line; line = w } else line = if (line.isEmpty()) w else "$line $w"
            }
            lines += line
        }
        val pages = lines.chunked(46)
        val objs = ArrayList<String>()
        objs += "<< /Type /Catalog /Pages 2 0 R >>"
        objs += "<< /Type /Pages /Kids [${pages.indices.joinToString(" ") { "${4 + 2 * it} 0 R" }}] /Count ${pages.size} >>"
        objs += "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"
        pages.forEachIndexed { i, page ->
            val text = StringBuilder("BT /F1 11 Tf 14 TL 56 790 Td ")
            if (i == 0) text.append("/F1 18 Tf (${pdfEsc(b.title)}) Tj T* T* /F1 11 Tf (${pdfEsc(b.author)}) Tj T* ")
            for (l in page) text.append("(${pdfEsc(l)}) Tj T* ")
            text.append("ET")
            objs += "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents ${5 + 2 * i} 0 R >>"
            objs += "<< /Length ${text.toString().toByteArray(Charsets.ISO_8859_1).size} >>\nstream\n$text\nendstream"
        }
        val out = ByteArrayOutputStream()
        fun w(s: String) = out.write(s.toByteArray(Charsets.ISO_8859_1))
        w("%PDF-1.4\n")
        val offsets = objs.mapIndexed { i, o -> out.size().also { w("${i + 1} 0 obj\n$o\nendobj\n") } }
        val xref = out.size()
        w("xref\n0 ${objs.size + 1}\n0000000000 65535 f \n")
        for (o in offsets) w("%010d 00000 n \n".format(o))
        w("trailer\n<< /Size ${objs.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toByteArray()
    }

    private fun pdfEsc(s: String) = s.map { if (it.code > 255) '?' else it }.joinToString("")
        .replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")

    /** A comic: three PNG pages of coloured panels. */
    fun cbz(b: StubBook): ByteArray = zip((1..3).map { n ->
        val hue = (b.id.hashCode() and 0xffffff) xor (n * 0x3a5f21)
        "page-%02d.png".format(n) to png(300, 420) { x, y ->
            val border = x % 150 < 6 || y % 140 < 6 || x > 293 || y > 413
            if (border) 0x202020 else if ((x / 150 + y / 140) % 2 == 0) hue or 0x808080 else 0xf4f0e6
        }
    }, null)

    /** A plain cover: a band of colour by category on a light ground. */
    fun cover(category: String): ByteArray {
        val c = when (category) {
            "classics" -> 0x8b3a3a; "physics" -> 0x2f5f8f; "technical" -> 0x2f7f5f
            "scriptures" -> 0xc07a1a; "comics" -> 0x7a3f9f; else -> 0x5a5a5a
        }
        return png(120, 180) { _, y -> if (y in 60..119) 0xf4f0e6 else c }
    }

    fun png(w: Int, h: Int, rgb: (Int, Int) -> Int): ByteArray {
        val raw = ByteArrayOutputStream()
        DeflaterOutputStream(raw).use { z ->
            for (y in 0 until h) {
                z.write(0)
                for (x in 0 until w) rgb(x, y).let { z.write(it shr 16 and 255); z.write(it shr 8 and 255); z.write(it and 255) }
            }
        }
        val out = ByteArrayOutputStream()
        val d = DataOutputStream(out)
        d.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        fun chunk(type: String, data: ByteArray) {
            val td = type.toByteArray() + data
            d.writeInt(data.size); d.write(td); d.writeInt(CRC32().apply { update(td) }.value.toInt())
        }
        chunk("IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(8).put(2).put(0).put(0).put(0).array())
        chunk("IDAT", raw.toByteArray())
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }

    /** A RIFF/WAVE file, 8 kHz mono 16-bit PCM, of a soft 440 Hz tone lasting [ms]. */
    fun wav(ms: Int): ByteArray {
        val n = 8000 * ms / 1000
        val buf = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN)
        buf.put("RIFF".toByteArray()).putInt(36 + 2 * n).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(2 * n)
        for (i in 0 until n) buf.putShort((3000 * Math.sin(2 * Math.PI * 440 * i / 8000)).toInt().toShort())
        return buf.array()
    }
}
