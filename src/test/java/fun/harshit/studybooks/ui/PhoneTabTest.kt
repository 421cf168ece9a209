/*
 * Checks the phone tab's list of stored books: newest first, size and read share in each row, and
 * a total line. It also checks a live download row, opening and then deleting a book after
 * confirmation, and a failed download's message with Resume once the server stops.
 */
package `fun`.harshit.studybooks.ui

import `fun`.harshit.studybooks.MainActivity
import `fun`.harshit.studybooks.ScreenDump
import `fun`.harshit.studybooks.StandIns
import `fun`.harshit.studybooks.data.BookDl
import `fun`.harshit.studybooks.data.BookFiles
import `fun`.harshit.studybooks.data.BookProgress
import `fun`.harshit.studybooks.data.BooksRepo
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.data.parseBook
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PhoneTabTest {
  /**
   * The file holds only the title, yet the row shows the size passed as [bytes], so the list reads
   * the recorded size; [at] orders the list, higher first.
   */
  private fun local(id: String, title: String, author: String, ext: String, bytes: Long, at: Long) {
    File(BookFiles.dir(), BookFiles.safe(id) + "." + ext).writeText(title)
    BookFiles.add(LocalBook(parseBook(buildJsonObject { put("id", id); put("title", title); put("author", author) })!!, ext, bytes, at))
  }

  @Test
  fun listsTheBooksNewestFirstOpensDeletesAndShowsTheDownloads() {
    val server = StandIns.start()
    local("mine:atlas", "Old Atlas", "R. Mapp", "txt", 2048, 1L)
    // 3,500,000 bytes is 3.34 MiB, shown as 3.3 MB, and the 0.42 share given below shows as 42%
    // read; with no author the row starts at the format.
    local("mine:diary", "New Diary", "", "epub", 3_500_000, 2L)
    BookProgress.put("mine:diary", 1, 0.5f, 0.42f)
    Robolectric.buildActivity(MainActivity::class.java).setup()
    ScreenDump.await("Classics")
    ScreenDump.tap("Phone")
    // BooksRepo.item suspends, so runBlocking waits for the entry whose best edition is downloaded
    // as TXT.
    val pride = runBlocking { BooksRepo.item("gutenberg:1342") }
    BookDl.start(pride, pride.bestEdition, "txt")
    ScreenDump.await("Pause")
    val texts = ScreenDump.texts()
    assertTrue(texts.indexOf("New Diary") < texts.indexOf("Old Atlas"))
    // The total adds both sizes: 3,502,048 bytes still rounds to 3.3 MB, and 2048 bytes shows as 2
    // KB, so sizes are divided by 1024.
    assertTrue(texts.containsAll(listOf("EPUB  ·  3.3 MB  ·  42% read", "R. Mapp  ·  TXT  ·  2 KB", "2 books  ·  3.3 MB")))

    assertTrue("Downloading" in texts)
    // Waits for the downloaded file to be stored, so the list checked after the delete includes
    // it.
    ScreenDump.waitFor("the download") { BookFiles.local("gutenberg:1342") != null }

    ScreenDump.tap("Old Atlas")
    // The book is open in the reader.
    ScreenDump.await("Close book")
    ScreenDump.settle()
    ScreenDump.tap("Close book")
    ScreenDump.await("Delete Old Atlas")
    ScreenDump.tap("Delete Old Atlas")
    ScreenDump.await("Delete this book?")
    ScreenDump.tap("Delete")
    ScreenDump.await("Deleted Old Atlas")
    assertNull(BookFiles.local("mine:atlas"))
    assertFalse("Old Atlas" in ScreenDump.texts())
    // Sorted, so the check ignores list order; the finished download now counts as a stored book.
    assertEquals(listOf("New Diary", "Pride and Prejudice"), BookFiles.list.value.map { it.item.title }.sorted())

    // The server goes away: the download falls back to the book's own link, on that server too, and its row says why.
    val alice = runBlocking { BooksRepo.item("gutenberg:11") }
    server.stop()
    BookDl.start(alice, alice.bestEdition, "epub")
    ScreenDump.waitFor("the download's error") { BookDl.state.value["gutenberg:11"]?.phase == "error" }
    ScreenDump.settle()
    val failed = BookDl.state.value["gutenberg:11"]!!.message!!
    assertTrue(failed, failed.startsWith("Failed to connect") && failed in ScreenDump.texts() && "Resume" in ScreenDump.texts())
  }
}
