/*
 * Drives the book detail screen of MainActivity against the stub server: open a title, choose TXT,
 * download it with a pause and a resume, then delete it and go back. Every step waits through
 * ScreenDump for visible text before acting, so each check follows the screen's own state and not
 * a fixed delay.
 */
package `fun`.harshit.studybooks.ui

import `fun`.harshit.studybooks.MainActivity
import `fun`.harshit.studybooks.ScreenDump
import `fun`.harshit.studybooks.StandIns
import `fun`.harshit.studybooks.data.BookFiles
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class BookDetailTest {
  @Test
  fun downloadsPausesResumesReadsAndDeletesFromTheDetail() {
    StandIns.start()
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
    ScreenDump.await("Pride and Prejudice")
    ScreenDump.tap("Pride and Prejudice")
    ScreenDump.await("Download EPUB")
    assertTrue(ScreenDump.texts().containsAll(listOf("Jane Austen", "Gutenberg", "Internet Archive", "EPUB", "TXT", "Read online")))

    // Choosing TXT changes the download button's label from EPUB to TXT.
    ScreenDump.tap("TXT")
    ScreenDump.await("Download TXT")
    ScreenDump.tap("Download TXT")
    ScreenDump.await("Pause")
    assertTrue(ScreenDump.texts().any { it.startsWith("Preparing on the server") })
    ScreenDump.tap("Pause")
    ScreenDump.await("Resume")
    assertTrue("Paused" in ScreenDump.texts())
    ScreenDump.tap("Resume")
    ScreenDump.await("Read")
    // Once the resumed download ends, the book is stored on the phone under gutenberg:1342 with
    // the txt extension.
    assertEquals("txt", BookFiles.local("gutenberg:1342")!!.ext)

    ScreenDump.tap("Delete")
    ScreenDump.await("Delete this book?")
    // This second "Delete" is the dialog's confirm button; the first tap only opened the dialog.
    ScreenDump.tap("Delete")
    ScreenDump.await("Download TXT")
    assertNull(BookFiles.local("gutenberg:1342"))

    // Back from the detail returns to the library, which shows the "Classics" row.
    activity.get().onBackPressedDispatcher.onBackPressed()
    ScreenDump.await("Classics")
  }
}
