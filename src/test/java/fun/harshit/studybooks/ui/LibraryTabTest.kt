/*
 * Seeds each source the library tab draws on before the activity starts: an upload to the server,
 * a local book with saved progress, a web book and today's reading time. It then checks the stats
 * row, the order of the sections and their books, the covers and the Updated line at the end of
 * the shelves.
 */
package `fun`.harshit.studybooks.ui

import android.net.Uri
import `fun`.harshit.studybooks.BooksEnv
import `fun`.harshit.studybooks.MainActivity
import `fun`.harshit.studybooks.ScreenDump
import `fun`.harshit.studybooks.StandIns
import `fun`.harshit.studybooks.data.BookFiles
import `fun`.harshit.studybooks.data.BookProgress
import `fun`.harshit.studybooks.data.BookStats
import `fun`.harshit.studybooks.data.BookUpload
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.data.WebBooks
import `fun`.harshit.studybooks.data.parseBook
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LibraryTabTest {
  private fun open() {
    Robolectric.buildActivity(MainActivity::class.java).setup()
    ScreenDump.settle()
  }

  @Test
  fun showsTheServersShelvesStatsAndWhatToContinue() {
    StandIns.start()
    BooksEnv.resolveToken()
    val notes = File(BooksEnv.app.cacheDir, "Lake_Notes.txt").apply { writeText("A heron, two coots.") }
    BookUpload.send(BooksEnv.app, Uri.fromFile(notes))
    val alice = parseBook(buildJsonObject { put("id", "mine:alice"); put("title", "Alice Abroad") })!!
    File(BookFiles.dir(), "mine_alice.txt").writeText("Down the rabbit hole.")
    // Size 21 matches the 21 bytes of "Down the rabbit hole." written to the file just above.
    BookFiles.add(LocalBook(alice, "txt", 21, 1L))
    BookProgress.put("mine:alice", 1, 0.5f, 0.4f)
    WebBooks.put(parseBook(buildJsonObject { put("id", "ia:voyage"); put("title", "Voyage Online") })!!, "https://archive.org/details/voyage", 0)
    // 150 s of reading for that book is expected to show as "2 min" today, with a streak of one
    // day.
    BookStats.add(150, "mine:alice")

    open()
    ScreenDump.await("Classics")
    val texts = ScreenDump.texts()
    assertEquals(listOf("Today", "2 min", "Streak", "1 day"), texts.subList(texts.indexOf("Today"), texts.indexOf("Today") + 4))
    val shown = listOf("Continue reading", "Alice Abroad", "Voyage Online", "On your server", "Lake Notes", "Classics")
    // Keeps only the expected labels, in screen order and without repeats, so this fixes both the
    // section order and which books sit under each heading.
    assertEquals(shown, texts.filter { it in shown }.distinct())
    // Polls because the text is checked first; both the uploaded book's cover and a server book's
    // cover must appear.
    ScreenDump.waitFor("the covers from the server") { "Lake Notes" in ScreenDump.images() && "Pride and Prejudice" in ScreenDump.images() }
    assertTrue(ScreenDump.scrollTo("Srimad Bhagavad Gita"))
    assertTrue(ScreenDump.texts().any { it.startsWith("Updated ") })
  }
}
