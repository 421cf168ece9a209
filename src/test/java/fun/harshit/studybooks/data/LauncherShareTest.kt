/*
 * Shares two books through the launcher's provider stub. LauncherShare.pull copies in only the one
 * whose record has a title, with its file, and a second pull finds nothing new.
 */
package `fun`.harshit.studybooks.data

import `fun`.harshit.studybooks.BooksEnv
import `fun`.harshit.studybooks.StandIns
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.LauncherBooksProvider
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LauncherShareTest {
  @Test
  fun pullsTheBooksTheLauncherShares() {
    StandIns.start()
    val file = File(BooksEnv.app.cacheDir, "shared.txt").apply { writeText("Notes the launcher kept.") }
    LauncherBooksProvider.share("launcher:7", "txt", """{"id":"launcher:7","title":"Kept Notes","author":"Me"}""", file)
    LauncherBooksProvider.share("launcher:8", "txt", """{"id":"launcher:8"}""", file)
    // The record holding only an id is not taken, so the count is 1.
    assertEquals(1, LauncherShare.pull())
    val local = BookFiles.local("launcher:7")!!
    assertEquals(listOf("Kept Notes", "txt"), listOf(local.item.title, local.ext))
    assertEquals("Notes the launcher kept.", BookFiles.fileOf(local).readText())
    // Nothing new is shared, so the second pull brings in nothing.
    assertEquals(0, LauncherShare.pull())
  }
}
