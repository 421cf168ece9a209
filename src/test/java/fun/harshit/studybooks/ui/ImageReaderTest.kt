package `fun`.harshit.studybooks.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import `fun`.harshit.studybooks.BooksEnv
import `fun`.harshit.studybooks.MainActivity
import `fun`.harshit.studybooks.ScreenDump
import `fun`.harshit.studybooks.ShadowPdfRenderer
import `fun`.harshit.studybooks.StandIns
import `fun`.harshit.studybooks.data.BookAnnos
import `fun`.harshit.studybooks.data.BookFiles
import `fun`.harshit.studybooks.data.BookPrefs
import `fun`.harshit.studybooks.data.BookProgress
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.data.parseBook
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ActivityController
import stubs.StubFiles
import java.io.File
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = [ShadowPdfRenderer::class, ShadowPdfRenderer.Page::class])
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

  private var opened: ActivityController<MainActivity>? = null

  private fun open(id: String) = Robolectric.buildActivity(MainActivity::class.java,
    Intent(Intent.ACTION_VIEW, Uri.parse("studybooks://book/$id")).setClass(RuntimeEnvironment.getApplication(), MainActivity::class.java)).setup().also { opened = it }

  /** Waits for the footer's page line, which may go on with the time left, and lets the turn end (a finger on a moving pager only stops it). */
  private fun footer(line: String) {
    ScreenDump.waitFor("\"$line\"") { ScreenDump.texts().any { it.startsWith(line) } }
    ScreenDump.settle(2_000)
  }

  @After
  fun close() {
    // Settings go back first: a state write after the last settle would leave Compose's apply notice unsent for the next test.
    BookPrefs.putSpread(0); BookPrefs.putRtl(false); BookPrefs.putTheme(4)
    opened?.pause()?.stop()?.destroy(); ScreenDump.settle()
  }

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
    // Leaving pushes the last page with its own overall progress.
    ScreenDump.waitFor("the last page on the server") {
      BooksEnv.api.get("/actions/books/progress").jsonObject["entries"]!!.jsonArray.map { it.jsonObject }
        .any { it["bookId"]!!.jsonPrimitive.content == "mine:nemo" && it["offset"]!!.jsonPrimitive.int == 3 && it["overall"]!!.jsonPrimitive.content.toFloat() == 1f }
    }

    // A file it can't open says so.
    val item = parseBook(buildJsonObject { put("id", "mine:torn"); put("title", "Torn") })!!
    val f = File(BookFiles.dir(), "${BookFiles.safe("mine:torn")}.cbz").apply { writeText("not a zip") }
    BookFiles.add(LocalBook(item, "cbz", f.length(), 1L))
    activity.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("studybooks://book/mine:torn")))
    ScreenDump.await("Could not open the comic")
    assertTrue("Close" in ScreenDump.texts())
  }

  @Test
  fun aDownloadedPdfOpensWithItsPageCountAndItsPageDrawn() {
    StandIns.start()
    BookPrefs.putTheme(0)
    val screen = open("gutenberg:33283").get().window.decorView
    ScreenDump.tap("Download PDF")
    ScreenDump.await("Read")
    ScreenDump.tap("Read")
    footer("Page 1 of 1")
    ScreenDump.waitFor("the page drawn") { "Page 1" in ScreenDump.images() }
    // The book's text in ink on white paper, where the page's upper part shows (the bars are above it).
    val bmp = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
    screen.draw(Canvas(bmp))
    val ink = (screen.height * 15 / 100 until screen.height * 40 / 100).sumOf { y ->
      (screen.width / 20 until screen.width * 3 / 4).count { x -> android.graphics.Color.red(bmp.getPixel(x, y)) < 100 }
    }
    assertTrue("ink pixels: $ink", ink > 1_000)
  }

  @Test
  fun swipesTurnPagesZoomsPansAndLaysSpreadsRightToLeft() {
    StandIns.start()
    BookPrefs.putSpread(1)
    comic("mine:strip", "1.png", "2.png", "3.png", "4.png", "5.png", "6.png")
    val screen = open("mine:strip").get().window.decorView
    footer("Page 1 of 6")
    ScreenDump.touch(screen, "0.1,0.5")
    ScreenDump.await("First page")
    ScreenDump.waitFor("the page drawn") { "Page 1" in ScreenDump.images() }
    // A pinch zooms (no swiping then) and a double tap fits the page again. (A double tap that zooms in
    // waits for a single tap in real time, 300 ms, which a loaded machine may pass between the taps.)
    ScreenDump.touch(screen, "0.45,0.5/0.55,0.5;0.3,0.5/0.7,0.5")
    ScreenDump.await("Double-tap to fit")
    // The zoomed page is drawn again at the higher resolution, beside its first drawing.
    ScreenDump.waitFor("the sharper page") { pageCache.snapshot().keys.count { it.startsWith("mine:strip#0@") } == 2 }
    ScreenDump.touch(screen, "0.5,0.5;-;0.5,0.5")
    ScreenDump.waitFor("the page fitted") { "Double-tap to fit" !in ScreenDump.texts() }
    ScreenDump.touch(screen, "0.4,0.5/0.6,0.5;0.35,0.5/0.65,0.5")
    ScreenDump.await("Double-tap to fit")
    // Panning the zoomed page past its edge turns to the next one, which shows unzoomed.
    ScreenDump.touch(screen, "0.97,0.5;0.85,0.5;0.7,0.5;0.55,0.5;0.4,0.5;0.25,0.5;0.1,0.5;0.03,0.5")
    footer("Page 2 of 6")
    ScreenDump.waitFor("the next page unzoomed") { "Double-tap to fit" !in ScreenDump.texts() }
    // Swipes turn both ways; the page zoomed before comes back fitted, so its edge turns again.
    ScreenDump.touch(screen, "0.2,0.5;0.4,0.5;0.6,0.5;0.8,0.5")
    footer("Page 1 of 6")
    ScreenDump.touch(screen, "0.9,0.5")
    footer("Page 2 of 6")
    ScreenDump.touch(screen, "0.8,0.5;0.6,0.5;0.4,0.5;0.2,0.5")
    footer("Page 3 of 6")
    // Two pages a spread, right to left: the left page is the later one, and the left edge turns forward.
    BookPrefs.putSpread(2); BookPrefs.putRtl(true)
    footer("Pages 3-4 of 6")
    ScreenDump.touch(screen, "0.1,0.5")
    footer("Pages 5-6 of 6")
    ScreenDump.waitFor("pages 6 and 5 drawn") { ScreenDump.images().containsAll(listOf("Page 5", "Page 6")) }
    assertTrue(ScreenDump.images().let { it.indexOf("Page 6") < it.indexOf("Page 5") })
  }

  @Test
  fun keepsProgressPushesItAndCountsReadingTimeAndPace() {
    StandIns.start()
    BookPrefs.putSpread(1)
    BooksEnv.kvPut("bk_spp", "60")
    comic("mine:pace", *Array(12) { "p$it.png" })
    val screen = open("mine:pace").get().window.decorView
    footer("Page 1 of 12  ·  11 min left")
    // 20 s on a page, then a turn: seconds per page go 60 × 0.8 + 20 × 0.2 = 52, so 10 pages left take 9 min.
    shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
    ScreenDump.touch(screen, "0.9,0.5")
    footer("Page 2 of 12  ·  9 min left")
    assertEquals(52f, BooksEnv.kvGet("bk_spp")!!.toFloat(), 0.5f)
    ScreenDump.waitFor("the page saved") { BookProgress.get("mine:pace")?.off == 1 }
    // 25 s after the turn the position goes to the server; by then 15 s of reading are counted.
    ScreenDump.waitFor("the position on the server", 60_000) {
      BooksEnv.api.get("/actions/books/progress").jsonObject["entries"]!!.jsonArray
        .any { it.jsonObject["bookId"]!!.jsonPrimitive.content == "mine:pace" && it.jsonObject["offset"]!!.jsonPrimitive.int == 1 }
    }
    assertTrue(Json.parseToJsonElement(BooksEnv.kvGet("bk_stats")!!).jsonObject.values.sumOf { it.jsonPrimitive.int } >= 15)
  }

  @Test
  fun darkThemesDimAComicsPagesAndSepiaTintsThem() {
    StandIns.start()
    BookPrefs.putInvertPdf(true)
    comic("mine:dim", "1.png", "2.png")
    val screen = open("mine:dim").get().window.decorView
    fun red(): Int {
      ScreenDump.waitFor("the page drawn") { "Page 1" in ScreenDump.images() }
      ScreenDump.settle(1_000)
      val bmp = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
      screen.draw(Canvas(bmp))
      return android.graphics.Color.red(bmp.getPixel(screen.width / 2, screen.height / 2))
    }
    // Paper 0xf4f0e6: dimmed to 0.8 in the dark theme (a PDF's inversion is not for pictures), sepia 0.957, plain in white.
    BookPrefs.putTheme(2); assertEquals(195f, red().toFloat(), 3f)
    BookPrefs.putTheme(1); assertEquals(233f, red().toFloat(), 3f)
    BookPrefs.putTheme(0); assertEquals(244f, red().toFloat(), 3f)
  }

  @Test
  fun bookmarksAPageJumpsFromTheGridAndTheBookmarksExportsDeletesAndOpensTheComicsOptions() {
    StandIns.start()
    BookPrefs.putSpread(1)
    comic("mine:marks", "1.png", "2.png", "3.png", "4.png", "5.png")
    val activity = open("mine:marks")
    val screen = activity.get().window.decorView
    // The bars hide 4.5 s (real time) after they show; a tap in the middle brings them back, and one
    // more try covers bars that hid between the look and the tap.
    fun bar(item: String) {
      for (i in 1..3) try {
        if ("More options" !in ScreenDump.texts()) { ScreenDump.touch(screen, "0.5,0.5"); ScreenDump.await("More options") }
        if (item != "Bookmark this page") { ScreenDump.tap("More options"); ScreenDump.settle() }
        return ScreenDump.tap(item).also { ScreenDump.settle() }
      } catch (e: IllegalStateException) { if (i == 3) throw e }
    }
    footer("Page 1 of 5")
    ScreenDump.touch(screen, "0.9,0.5")
    footer("Page 2 of 5")
    bar("Bookmark this page")
    ScreenDump.await("Page 2 bookmarked")
    assertEquals(listOf(1), BookAnnos.list("mine:marks").filter { it.type == "bm" }.map { it.s })
    bar("Go to page")
    ScreenDump.tap("5"); footer("Page 5 of 5")
    bar("Bookmarks")
    ScreenDump.tap("Export as Markdown")
    val chooser = shadowOf(activity.get()).nextStartedActivity
    assertTrue(chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Page 2"))
    ScreenDump.tap("Page 2"); footer("Page 2 of 5")
    bar("Bookmarks")
    ScreenDump.tap("Delete bookmark")
    ScreenDump.await("No bookmarks yet")
    assertTrue(BookAnnos.list("mine:marks").none { it.type == "bm" })
    ScreenDump.tap("Done"); ScreenDump.settle()
    bar("Reading options")
    ScreenDump.tap("Right to left (manga)")
    assertTrue(BookPrefs.rtl)
  }
}
