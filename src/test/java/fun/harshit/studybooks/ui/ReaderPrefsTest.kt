/*
 * Opens a book of a given type in MainActivity and checks that each control in the reader's
 * settings sheet stores its value under a key in BooksEnv. It then checks that the value reaches
 * its target: the layout JSON passed to the engine in bk.apply, the window (orientation,
 * brightness, system bars, keep screen on) or the drawn comic pages. Before each test BookPrefs is
 * put back to fixed values, since it outlives the activity between tests. The text test reads the
 * scripts recorded on the single reader WebView; the comic test draws the decor view into a bitmap
 * under native graphics and reads pixel reds.
 */
package `fun`.harshit.studybooks.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.webkit.WebView
import `fun`.harshit.studybooks.BooksEnv
import `fun`.harshit.studybooks.MainActivity
import `fun`.harshit.studybooks.ScreenDump
import `fun`.harshit.studybooks.StandIns
import `fun`.harshit.studybooks.data.BookFiles
import `fun`.harshit.studybooks.data.BookPrefs
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.data.parseBook
import `fun`.harshit.studybooks.start.AppLauncher
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import stubs.StubFiles
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Each reader preference: changed by its control, stored, and handed to the reader that reads it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = [AppLauncher.ScriptLog::class])
class ReaderPrefsTest {
  /**
   * Set by open and torn down by close after each test.
   */
  private lateinit var activity: ActivityController<MainActivity>

  /** BookPrefs lives across the tests of a class: each starts from the defaults. */
  @Before
  fun defaults() = BookPrefs.run {
    putTheme(4); putFont(0); putSize(18); putSpacing(16); putMargin(24); putAlign(0); putDropCap(false); putSpread(0); putAnim(true)
    putOrient(0); putBrightness(0); putImmersive(false); putKeepOn(true); putVolumeKeys(false); putInvertPdf(true); putRtl(false); putFitWidth(false)
  }

  /**
   * The settle after destroy lets posted work finish before the next test opens a book.
   */
  @After
  fun close() { activity.pause().stop().destroy(); ScreenDump.settle() }

  /** A book of [ext] on the phone, with [write] filling its file, opened by its link. */
  private fun open(id: String, ext: String, write: (File) -> Unit) {
    StandIns.start()
    val item = parseBook(buildJsonObject { put("id", id); put("title", "Prefs"); put("author", "A. Reader") })!!
    // also(write) fills the file before f.length() is taken on the next line.
    val f = File(BookFiles.dir(), "${BookFiles.safe(id)}.$ext").also(write)
    BookFiles.add(LocalBook(item, ext, f.length(), 1L))
    activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("studybooks://book/$id"))
      .setClass(RuntimeEnvironment.getApplication(), MainActivity::class.java)).setup()
  }

  private fun root() = activity.get().window.decorView
  private fun webs(v: View): List<WebView> =
    if (v is WebView) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { webs(v.getChildAt(it)) } else emptyList()
  /**
   * single() fails unless exactly one WebView sits under the activity's decor view.
   */
  private fun log() = Shadow.extract<AppLauncher.ScriptLog>(webs(root()).single())
  private fun applies() = log().scripts.filter { "bk.apply(" in it }
  /** The layout the engine was handed last: css, ms, n, margin, fs. */
  private fun applied() = JSONObject(applies().last().substringAfter("bk.apply(").substringBefore(");return"))
  /**
   * True if any view in the tree keeps the screen on.
   */
  private fun keptOn(v: View): Boolean = v.keepScreenOn || (v is ViewGroup && (0 until v.childCount).any { keptOn(v.getChildAt(it)) })
  /**
   * Sends a down then an up event through the window callback, as a hardware key press would
   * arrive, and settles after each.
   */
  private fun volumeDown() = listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach {
    activity.get().window.callback.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_VOLUME_DOWN)); ScreenDump.settle()
  }

  /** [act] stores [value] under [key], and the next layout handed to the engine shows it. */
  private fun sets(key: String, value: String, act: () -> Unit, reaches: (JSONObject) -> Boolean) {
    // Counting first means a bk.apply sent before the change can't satisfy the check; a new one
    // must appear.
    val before = applies().size
    act(); ScreenDump.settle()
    assertEquals(key, value, BooksEnv.kvGet(key))
    assertTrue("$key reaches bk.apply: ${applied()}", applies().size > before && reaches(applied()))
  }

  @Test
  fun thePagedReadersSheetStoresEachPreferenceAndHandsItToThePageAndTheWindow() {
    // A chapter heading, then 200 copies of one sentence.
    open("mine:prefs", "txt") { it.writeText("CHAPTER 1. One\n\n" + "Alice went on. ".repeat(200)) }
    ScreenDump.waitFor("the reader") { ScreenDump.texts(); webs(root()).isNotEmpty() }
    // Finishes the page load with the url the reader last loaded, so the engine scripts that
    // follow are sent.
    log().webViewClient.onPageFinished(webs(root()).single(), log().lastLoadedUrl); ScreenDump.settle()
    // The bars show at first and hide after a while; a tap on the page brings them back.
    repeat(2) { if ("Reader settings" !in ScreenDump.texts()) { (log().getJavascriptInterface("Android") as ReaderBridge).onTap(); ScreenDump.settle() } }
    ScreenDump.tap("Reader settings"); ScreenDump.settle()
    // The paged reader's sheet: the text group, none of the PDF or comic switches.
    assertTrue(ScreenDump.texts().containsAll(listOf("Theme", "Text", "Font", "Alignment", "Pages", "Page spread", "Screen", "Orientation")))
    assertFalse("Invert PDF pages in dark themes" in ScreenDump.texts() || "Right to left (manga)" in ScreenDump.texts())
    val css = { j: JSONObject -> j.getString("css") }

    // The Dark theme's background red, 0x1E, is the same one the comic test reads beside the page.
    sets("bk_themeN", "2", { ScreenDump.tap("Dark") }) { "background:#1E1E22" in css(it) }
    sets("bk_font", "1", { ScreenDump.tap("Sans") }) { "font-family:${bookFontFamily(1)}" in css(it) }
    // The size starts at 18 from defaults(), so one increase stores 19 and the layout's fs
    // matches.
    sets("bk_size", "19", { ScreenDump.tap("Increase Text size") }) { it.getInt("fs") == 19 && "font-size:19px" in css(it) }
    // A stored 20 appears in the css as line-height:2.0.
    sets("bk_spacing", "20", { ScreenDump.slide("Line spacing", 20f) }) { "line-height:2.0" in css(it) }
    // The margin starts at 24, so one step stores 28.
    sets("bk_marginN", "28", { ScreenDump.tap("Increase Margins") }) { it.getInt("margin") == 28 }
    sets("bk_align", "1", { ScreenDump.tap("Justify") }) { "text-align:justify" in css(it) }
    sets("bk_dropcap", "1", { ScreenDump.tap("Drop caps") }) { "::first-letter" in css(it) }
    sets("bk_spread", "2", { ScreenDump.tap("Two-page") }) { it.getInt("n") == 2 }
    sets("bk_anim", "0", { ScreenDump.tap("Page-turn animation") }) { it.getInt("ms") == 0 }

    // The window's part: orientation, brightness, full screen, keep the screen on.
    val window = activity.get().window
    ScreenDump.tap("Landscape"); ScreenDump.settle()
    assertEquals("2", BooksEnv.kvGet("bk_orient"))
    // Stored value 2 maps to a user landscape request.
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.get().requestedOrientation)
    ScreenDump.tap("System brightness"); ScreenDump.settle()
    assertEquals(0.6f, window.attributes.screenBrightness, 0.001f)
    ScreenDump.slide("Brightness", 30f); ScreenDump.settle()
    assertEquals("30", BooksEnv.kvGet("bk_bright"))
    // The slider's 30 becomes a window brightness of 0.3, after the switch above left it at 0.6.
    assertEquals(0.3f, window.attributes.screenBrightness, 0.001f)
    ScreenDump.tap("Full screen"); ScreenDump.settle()
    assertEquals("1", BooksEnv.kvGet("bk_immersive"))
    // Full screen leaves neither the status bars nor the navigation bars among the requested
    // visible types.
    assertEquals(0, window.insetsController!!.requestedVisibleTypes and (WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars()))
    assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, window.insetsController!!.systemBarsBehavior)
    // Keep-on starts true from defaults(), so some view keeps the screen on until the switch turns
    // it off.
    assertTrue(keptOn(root()))
    ScreenDump.tap("Keep the screen on"); ScreenDump.settle()
    assertEquals("0", BooksEnv.kvGet("bk_keepon"))
    assertFalse(keptOn(root()))

    // Volume keys turn the engine's page once the switch is on.
    volumeDown()
    // With the switch off, the key sends no page turn.
    assertFalse("bk.turn(1)" in log().scripts)
    ScreenDump.tap("Volume keys turn pages"); ScreenDump.tap("Done"); ScreenDump.settle()
    assertEquals("1", BooksEnv.kvGet("bk_vol"))
    volumeDown()
    assertEquals("bk.turn(1)", log().scripts.last())
  }

  /** The red of the screen's pixel at shares ([x], [y]). */
  private fun red(x: Float, y: Float): Int {
    // Draws the whole decor view into a bitmap; x and y are fractions of its width and height, so
    // 0.5, 0.5 is the centre pixel.
    val v = root()
    val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }
    return Color.red(b.getPixel((x * v.width).toInt(), (y * v.height).toInt()))
  }

  /** Waits for the footer's page line that starts with [line] (the bars may have gone). */
  private fun shows(line: String) = ScreenDump.waitFor(line) { ScreenDump.texts().any { it.startsWith(line) } }

  @Test
  fun theComicReadersSheetStoresEachPreferenceAndThePagesFollowIt() {
    // Four tall, near-white pages.
    open("mine:strip", "cbz") { f ->
      ZipOutputStream(f.outputStream()).use { z ->
        for (i in 1..4) { z.putNextEntry(ZipEntry("p$i.png")); z.write(StubFiles.png(20, 100) { _, _ -> 0xf4f0e6 }); z.closeEntry() }
      }
    }
    // Four pages were written, and the first is shown.
    ScreenDump.await("Page 1 of 4")
    ScreenDump.tap("More options"); ScreenDump.settle()
    ScreenDump.tap("Reading options"); ScreenDump.settle()
    // The comic's sheet: the comic switches, no text group and no PDF switch.
    assertTrue(ScreenDump.texts().containsAll(listOf("Theme", "Right to left (manga)", "Fit page width", "Pages", "Page spread", "Screen", "Orientation")))
    assertFalse("Font" in ScreenDump.texts() || "Invert PDF pages in dark themes" in ScreenDump.texts())
    val step = { label: String, key: String, value: String -> ScreenDump.tap(label); ScreenDump.settle(); assertEquals(key, value, BooksEnv.kvGet(key)) }

    // Dark theme: the page dimmed (inverting is for PDF pages), the theme's background beside it.
    step("Dark", "bk_themeN", "2")
    // The page's red of 0xF4 (244) reads about 195 in the Dark theme, within 3.
    assertEquals(195f, red(0.5f, 0.5f).toFloat(), 3f)
    // At a tenth of the width the narrow page leaves the theme's background showing.
    assertEquals(0x1E, red(0.1f, 0.5f))
    step("Fit page width", "bk_fitw", "1")
    // Fit page width stretches the page, so the same spot now reads the dimmed page colour.
    assertEquals(195f, red(0.1f, 0.5f).toFloat(), 3f)

    volumeDown()
    // With the switch still off, the key leaves the first page in place.
    assertTrue(ScreenDump.texts().none { it.startsWith("Page 2 of 4") })
    step("Volume keys turn pages", "bk_vol", "1")
    volumeDown()
    shows("Page 2 of 4")
    step("Two-page", "bk_spread", "2")
    // The two-page spread shows pages 1 and 2 together.
    shows("Pages 1-2 of 4")
    step("Right to left (manga)", "bk_rtl", "1")
    ScreenDump.tap("Done"); ScreenDump.settle()
    ScreenDump.touch(root(), "0.1,0.5")
    // In right-to-left mode a touch near the left edge moves forward, to pages 3 and 4.
    shows("Pages 3-4 of 4")
  }
}
