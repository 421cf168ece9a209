/*
 * Builds small books on disk and checks what BookDocs.load makes of them. An epub is read through
 * its container and package files into chapters in spine order, with titles from its nav. A text
 * file is split at its chapter headings. Each document starts with a cover page, taken from the
 * epub's cover image or drawn for the text book.
 */
package `fun`.harshit.studybooks.data

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class BookDocsTest {
  /**
   * Parses a minimal item and writes the file into BookFiles' directory, named by BookFiles.safe.
   * It then registers the file with its size and returns the stored entry, as a download would
   * leave it.
   */
  private fun stored(id: String, title: String, ext: String, write: (File) -> Unit): LocalBook {
    val item = parseBook(buildJsonObject { put("id", id); put("title", title); put("author", "Lewis Carroll") })!!
    val f = File(BookFiles.dir(), "${BookFiles.safe(id)}.$ext").also(write)
    BookFiles.add(LocalBook(item, ext, f.length(), 1L))
    return BookFiles.local(id)!!
  }

  @Test
  fun opensEpubInSpineOrderWithNavTitlesAndCoverArt() {
    val book = stored("mine:alice", "Alice", "epub") { f ->
      ZipOutputStream(f.outputStream()).use { z ->
        fun put(name: String, text: String) { z.putNextEntry(ZipEntry(name)); z.write(text.toByteArray()); z.closeEntry() }
        put("mimetype", "application/epub+zip")
        put("META-INF/container.xml", """<container><rootfiles><rootfile full-path="OEBPS/book.opf"/></rootfiles></container>""")
        // The package has an escaped title, a nav item with several properties, a spine entry
        // marked non-linear and a file name with a plus sign, each a case the loader must handle.
        put("OEBPS/book.opf", """<package xmlns:dc="http://purl.org/dc/elements/1.1/"><metadata>
          <dc:title>Alice &amp; the Queen</dc:title><dc:creator>Lewis Carroll</dc:creator></metadata>
          <manifest><item id="toc" href="nav.xhtml" media-type="application/xhtml+xml" properties="scripted nav"/>
          <item id="c1" href="c1.xhtml" media-type="application/xhtml+xml"/>
          <item id="notes" href="notes.xhtml" media-type="application/xhtml+xml"/>
          <item id="c2" href="c+2.xhtml" media-type="application/xhtml+xml"/>
          <item id="art" href="art.png" media-type="image/png" properties="cover-image svg"/></manifest>
          <spine><itemref idref="c1"/><itemref idref="notes" linear="no"/><itemref idref="c2"/></spine></package>""")
        put("OEBPS/nav.xhtml", """<nav><ol><li><a href="c1.xhtml"><b>Down the</b>
            Rabbit-Hole &amp; After</a></li><li><a href="c+2.xhtml">The Pool of Tears</a></li></ol></nav>""")
        put("OEBPS/c1.xhtml", "<html><body><p>Alice was beginning to get very tired.</p></body></html>")
        put("OEBPS/notes.xhtml", "<html><body><p>Notes at the back of the book.</p></body></html>")
        put("OEBPS/c+2.xhtml", "<html><body><p>Curiouser and curiouser!</p></body></html>")
        put("OEBPS/art.png", "PNG")
      }
    }
    val doc = BookDocs.load(book)
    assertEquals("Alice & the Queen", doc.title)
    // The notes entry, marked linear="no", is left out of the chapters. The markup, line break and
    // entity in the nav title are flattened to plain text.
    assertEquals(listOf("Cover", "Down the Rabbit-Hole & After", "The Pool of Tears"), doc.titles)
    assertTrue(doc.hasCover)
    // The cover page is HTML that refers to the image by its path inside the zip, and it takes
    // index 0.
    assertTrue((doc.src(0) as ChapterSrc.Html).html.contains("OEBPS/art.png"))
    assertTrue(doc.plain(1).contains("very tired"))
    assertTrue(doc.plain(2).contains("Curiouser"))
  }

  @Test
  fun opensTextSplitAtChapterHeadingsBehindAGeneratedCover() {
    val book = stored("mine:looking-glass", "Through the Looking-Glass", "txt") { f ->
      f.writeText("A preface.\n\nCHAPTER I. Looking-Glass House\n\nOne thing was certain.\n\n" +
        "CHAPTER II. The Garden of Live Flowers\n\nI should see the garden far better.\n\n" +
        "CHAPTER III. Looking-Glass Insects\n\nOf course the first thing to do.\n")
    }
    val doc = BookDocs.load(book)
    // Text before the first heading becomes a chapter named after the book. Each CHAPTER line
    // starts a new chapter and is kept whole as its title.
    assertEquals(listOf("Cover", "Through the Looking-Glass", "CHAPTER I. Looking-Glass House",
      "CHAPTER II. The Garden of Live Flowers", "CHAPTER III. Looking-Glass Insects"), doc.titles)
    // With no image to use, the text book's cover is an SVG data URI.
    assertTrue((doc.src(0) as ChapterSrc.Html).html.contains("data:image/svg+xml"))
    assertTrue(doc.plain(3).contains("garden far better"))
  }
}
