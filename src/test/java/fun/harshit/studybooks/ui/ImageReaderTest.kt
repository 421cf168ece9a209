package `fun`.harshit.studybooks.ui

import android.content.Intent
import android.net.Uri
import `fun`.harshit.studybooks.MainActivity
import `fun`.harshit.studybooks.ScreenDump
import `fun`.harshit.studybooks.StandIns
import `fun`.harshit.studybooks.data.BookFiles
import `fun`.harshit.studybooks.data.BookProgress
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.data.parseBook
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.StubFiles
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ImageReaderTest {
  /** A comic on the phone whose zip holds [names] (images in the order written) and a text file. */
  private fun comic(id: String, vararg names: String): LocalBook {
    val item = parseBook(buildJsonObject { put("id", id); put("title", "Nemo"); put("author", "Winsor McCay") })!!
    val f = File(BookFiles.dir(), "${BookFiles.safe(id)}.cbz")
    ZipOutputStream(f.outputStream()).use { z ->
      for (n in names) { z.putNextEntry(ZipEntry(n)); z.write(StubFiles.png(30, 42) { _, _ -> 0xf4f0e6 }); z.closeEntry() }
      z.putNextEntry(ZipEntry("notes.txt")); z.write("not a page".toByteArray()); z.closeEntry()
    }
    BookFiles.add(LocalBook(item, "cbz", f.length(), 1L))
    return BookFiles.local(id)!!
  }

  private fun open(id: String) = Robolectric.buildActivity(MainActivity::class.java,
    Intent(Intent.ACTION_VIEW, Uri.parse("studybooks://book/$id")).setClass(RuntimeEnvironment.getApplication(), MainActivity::class.java)).setup()

  @Test
  fun opensAtTheSavedPageInNameOrderTurnsByTapsKeepsThePageOnBackAndSaysWhatItCannotOpen() {
    StandIns.start()
    comic("mine:nemo", "p10.png", "P2.png", "p1.png", "p3.png")
    BookProgress.put("mine:nemo", 0, 0.5f, 0.5f, 2)
    val activity = open("mine:nemo")
    ScreenDump.await("Page 3 of 4  ·  1 min left")
    val screen = activity.get().window.decorView
    ScreenDump.touch(screen, "0.9,0.5")
    ScreenDump.await("Page 4 of 4")
    ScreenDump.touch(screen, "0.9,0.5")
    ScreenDump.await("Last page")
    activity.get().onBackPressedDispatcher.onBackPressed()
    ScreenDump.waitFor("the reader closing") { "Page 4 of 4" !in ScreenDump.texts() }
    assertEquals(3, BookProgress.get("mine:nemo")!!.off)

    // A file it can't open says so.
    val item = parseBook(buildJsonObject { put("id", "mine:torn"); put("title", "Torn") })!!
    val f = File(BookFiles.dir(), "${BookFiles.safe("mine:torn")}.cbz").apply { writeText("not a zip") }
    BookFiles.add(LocalBook(item, "cbz", f.length(), 1L))
    activity.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("studybooks://book/mine:torn")))
    ScreenDump.await("Could not open the comic")
    assertTrue("Close" in ScreenDump.texts())
  }
}
