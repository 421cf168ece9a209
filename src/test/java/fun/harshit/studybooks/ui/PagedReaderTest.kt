package `fun`.harshit.studybooks.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import `fun`.harshit.studybooks.BooksEnv
import `fun`.harshit.studybooks.MainActivity
import `fun`.harshit.studybooks.ScreenDump
import `fun`.harshit.studybooks.StandIns
import `fun`.harshit.studybooks.data.BookDocs
import `fun`.harshit.studybooks.data.BookFiles
import `fun`.harshit.studybooks.data.BookPrefs
import `fun`.harshit.studybooks.data.BookProgress
import `fun`.harshit.studybooks.data.BookStats
import `fun`.harshit.studybooks.data.BookSync
import `fun`.harshit.studybooks.data.ChapterSrc
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.data.parseBook
import `fun`.harshit.studybooks.start.AppLauncher
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import java.io.File
import java.time.Duration

/** The paged reader under Robolectric: its WebView runs no script, so each test plays the engine's part. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = [AppLauncher.ScriptLog::class])
class PagedReaderTest {
  private val id = "mine:glass"
  private lateinit var activity: ActivityController<MainActivity>

  @Before
  fun up() { StandIns.start() }

  /** The app's objects outlive a test in its sandbox: close the activity and put the prefs back. */
  @After
  fun down() {
    AppLauncher.ScriptLog.last = null
    activity.pause().stop().destroy()
    BookPrefs.putSpread(0); BookPrefs.putSize(18); BookPrefs.putVolumeKeys(false); BookPrefs.putBrightness(0); BookPrefs.putOrient(0)
  }

  private fun book(ext: String = "txt", text: String = (1..3).joinToString("") { "CHAPTER $it. Part $it\n\n" + "Alice went on. ".repeat(200) + "\n\n" }): LocalBook {
    val item = parseBook(buildJsonObject { put("id", id); put("title", "Through the Looking-Glass"); put("author", "Lewis Carroll") })!!
    val f = File(BookFiles.dir(), "${BookFiles.safe(id)}.$ext").apply { writeText(text) }
    BookFiles.add(LocalBook(item, ext, f.length(), 1L))
    return BookFiles.local(id)!!
  }

  /** Opens the book by its link, as BooksTab does, and waits for the reader's WebView. */
  private fun open(shows: () -> Boolean = { AppLauncher.ScriptLog.last != null }) {
    val app = RuntimeEnvironment.getApplication()
    activity = Robolectric.buildActivity(MainActivity::class.java,
      Intent(Intent.ACTION_VIEW, Uri.parse("studybooks://book/$id")).setClass(app, MainActivity::class.java)).setup()
    ScreenDump.waitFor("the reader", ok = shows)
    ScreenDump.settle()
  }

  private fun web() = AppLauncher.ScriptLog.last!!
  private fun log() = Shadow.extract<AppLauncher.ScriptLog>(web())
  private fun loaded(): String = log().let { it.lastLoadedUrl ?: it.lastLoadDataWithBaseURL.data }
  private fun bridge() = log().getJavascriptInterface("Android") as ReaderBridge

  /** The engine's part: the page finished loading. */
  private fun finish() {
    log().webViewClient.onPageFinished(web(), log().lastLoadedUrl)
    ScreenDump.settle()
  }
  private fun engine(call: ReaderBridge.() -> Unit) { bridge().call(); ScreenDump.settle() }
  private fun idle(ms: Long) { repeat((ms / 500).toInt()) { shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }; ScreenDump.settle() }
  private fun srcOf(b: LocalBook, ch: Int) = when (val s = BookDocs.load(b).src(ch)) { is ChapterSrc.Url -> s.url; is ChapterSrc.Html -> s.html }
  private fun back() { activity.get().onBackPressedDispatcher.onBackPressed(); ScreenDump.settle() }

  @Test
  fun opensATextBookAtItsSavedPlaceAndBackClosesIt() {
    val b = book()
    BookProgress.put(id, 2, 0.3f, 0.5f, 1200)
    open()
    assertEquals(srcOf(b, 2), loaded())
    finish()
    assertEquals(BOOK_ENGINE_JS, log().scripts.first())
    assertTrue(log().scripts.any { it.contains("\"anchor\":1200,") })
    assertTrue("CHAPTER 2. Part 2" in ScreenDump.texts())
    back()
    assertFalse("CHAPTER 2. Part 2" in ScreenDump.texts())
  }

  @Test
  fun layoutTakesThePrefsCssInTwoColumnsAndPinchKeepsTheSize() {
    book()
    BookPrefs.putSpread(2)
    open()
    finish()
    val apply = log().scripts.last { it.contains("bk.apply") }
    assertTrue(apply.contains("\"n\":2,") && apply.contains("font-size:18px"))
    engine { onPinch(24, false) }
    assertTrue("Aa  24" in ScreenDump.texts())
    engine { onPinch(24, true) }
    assertEquals(24, BookPrefs.size)
    assertTrue(log().scripts.last { it.contains("bk.apply") }.contains("font-size:24px"))
  }

  @Test
  fun pagesTurnInTheEngineAndChaptersAtItsEdges() {
    val b = book()
    BookPrefs.putVolumeKeys(true)
    open()
    finish()
    engine { onEdge(1) }
    assertEquals(srcOf(b, 2), loaded())
    finish()
    engine { onEdge(-1) }
    assertEquals(srcOf(b, 1), loaded())
    finish()
    assertTrue(log().scripts.last { it.contains("bk.apply") }.contains("\"anchor\":1000000000,"))
    activity.get().window.callback.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN))
    activity.get().window.callback.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN))
    assertEquals("bk.turn(1)", log().lastEvaluatedJavascript)
    log().lastEvaluatedJavascriptCallback.onReceiveValue("false")
    ScreenDump.settle()
    assertEquals(srcOf(b, 2), loaded())
  }

  @Test
  fun chapterButtonsAndContentsJump() {
    val b = book()
    open()
    finish()
    engine { onTap() }
    ScreenDump.tap("Next chapter")
    ScreenDump.settle()
    assertEquals(srcOf(b, 2), loaded())
    finish()
    engine { onTap() }
    ScreenDump.tap("Contents")
    ScreenDump.settle()
    ScreenDump.tap("CHAPTER 3. Part 3")
    ScreenDump.settle()
    assertEquals(srcOf(b, 3), loaded())
  }

  @Test
  fun footerAndChromeFollowTheEngine() {
    book()
    open()
    finish()
    engine { onEdge(1) }
    finish()
    engine { onState(1, 1, 4, 800, 3000) }
    val texts = ScreenDump.texts()
    assertTrue(texts.toString(), "CHAPTER 1. Part 1" in texts && texts.any { it.startsWith("Page 2 of 4  ·  ") && it.endsWith(" min left") })
    assertFalse("Close book" in texts)
    engine { onTap() }
    assertTrue("Close book" in ScreenDump.texts())
    idle(5000)
    assertFalse("Close book" in ScreenDump.texts())
  }

  @Test
  fun windowPrefsActOnTheActivityWindowUntilTheReaderCloses() {
    book()
    BookPrefs.putBrightness(40)
    BookPrefs.putOrient(2)
    open()
    val window = activity.get().window
    assertEquals(0.4f, window.attributes.screenBrightness)
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.get().requestedOrientation)
    val content = window.decorView.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
    assertTrue(content.keepScreenOn)
    back()
    assertEquals(-1f, window.attributes.screenBrightness)
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.get().requestedOrientation)
    assertFalse(content.keepScreenOn)
  }

  @Test
  fun progressIsSavedAndSyncedAndReadingTimeCounted() = runBlocking {
    BooksEnv.resolveToken()
    book()
    open()
    finish()
    engine { onEdge(1) }
    finish()
    engine { onState(1, 1, 4, 800, 3000) }
    idle(1000)
    assertEquals(listOf(1, 800), BookProgress.get(id)!!.let { listOf(it.chapter, it.off) })
    idle(60_000)
    assertTrue(BookStats.todayMinutes() >= 1)
    back()
    BookSync.sync(force = true)
    val theirs = BooksEnv.api.get("/actions/books/progress").jsonObject["entries"]!!.jsonArray.single().jsonObject
    assertEquals("800", theirs["offset"]!!.jsonPrimitive.content)
  }

  @Test
  fun aDeadRendererGetsANewWebViewAtTheSamePlace() {
    book()
    open()
    finish()
    engine { onState(1, 2, 5, 640, 3000) }
    val dead = web()
    dead.webViewClient.onRenderProcessGone(dead, null)
    ScreenDump.settle()
    assertNotSame(dead, web())
    finish()
    assertTrue(log().scripts.last { it.contains("bk.apply") }.contains("\"anchor\":640,"))
  }

  @Test
  fun aBookThatCannotBeReadShowsTheErrorWithClose() {
    book("epub", "not a zip")
    open { "Could not open the book" in ScreenDump.texts() }
    assertTrue("Could not open the book" in ScreenDump.texts())
    ScreenDump.tap("Close")
    ScreenDump.settle()
    assertFalse("Could not open the book" in ScreenDump.texts())
  }
}
