/*
 * Drives the phone tab's file import from start to finish. The picker intent must offer the five
 * readable MIME types. A picked text file becomes a library book with its size shown. A cancelled
 * pick shows no error, and an unreadable file shows the can't-open message while the library keeps
 * only the first book.
 */
package `fun`.harshit.studybooks.ui

import android.content.Intent
import `fun`.harshit.studybooks.BooksEnv
import `fun`.harshit.studybooks.MainActivity
import `fun`.harshit.studybooks.ScreenDump
import `fun`.harshit.studybooks.StandIns
import `fun`.harshit.studybooks.data.BookFiles
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ImportTest {
  @Test
  fun addsThePickedBookSaysNothingOnCancelAndSaysWhatItCannotRead() {
    StandIns.start()
    // This is 31 bytes of ASCII, so its row below reads "TXT  ·  31 B", and the underscore in the
    // file name ends up as the space in the title "Field Notes".
    val notes = File(BooksEnv.app.cacheDir, "Field_Notes.txt").apply { writeText("The river was high this spring.") }
    val scan = File(BooksEnv.app.cacheDir, "scan.xyz").apply { writeText("just bytes") }
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
    ScreenDump.await("Classics")
    ScreenDump.tap("Phone")
    ScreenDump.tap("From this phone")
    // Reads the types off the intent MainActivity started for a result; !! fails the test if that
    // intent carries no type array.
    val types = shadowOf(activity.get()).peekNextStartedActivityForResult().intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!
    assertTrue(types.toList().containsAll(listOf("application/pdf", "application/epub+zip", "text/plain", "text/html", "application/x-cbz")))
    ScreenDump.pick(activity.get(), notes)
    ScreenDump.await("Added 1 book to your library")
    assertTrue("TXT  ·  31 B" in ScreenDump.texts())

    ScreenDump.tap("From this phone")
    // A null file plays a cancelled picker, which must add nothing and show no message.
    ScreenDump.pick(activity.get(), null)
    ScreenDump.settle()
    assertFalse(ScreenDump.texts().any { it.startsWith("Keel Books can't open") })
    ScreenDump.tap("From this phone")
    ScreenDump.pick(activity.get(), scan)
    ScreenDump.await("Keel Books can't open those files. Use PDF, EPUB, TXT, HTML or CBZ.")
    assertEquals(listOf("Field Notes"), BookFiles.list.value.map { it.item.title })
  }
}
