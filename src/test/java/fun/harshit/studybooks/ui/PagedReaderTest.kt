package `fun`.harshit.studybooks.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.webkit.WebView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.window.layout.WindowInfoTracker
import `fun`.harshit.studybooks.MainActivity
import `fun`.harshit.studybooks.ScreenDump
import `fun`.harshit.studybooks.StandIns
import `fun`.harshit.studybooks.data.BookDocs
import `fun`.harshit.studybooks.data.BookFiles
import `fun`.harshit.studybooks.data.BookPrefs
import `fun`.harshit.studybooks.data.BookProgress
import `fun`.harshit.studybooks.data.BookStats
import `fun`.harshit.studybooks.data.ChapterSrc
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.data.ReaderDoc
import `fun`.harshit.studybooks.data.parseBook
import `fun`.harshit.studybooks.start.AppLauncher
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import stubs.BooksServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlin.math.roundToInt

/** The paged reader (EPUB, TXT): its WebView runs no script here, so each test plays the page engine's part. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = [AppLauncher.ScriptLog::class])
class PagedReaderTest {
  private val id = "mine:glass"
  private lateinit var activity: ActivityController<MainActivity>
  private lateinit var server: BooksServer

  /** The prefs a test set go back and the activity goes: the app's objects outlive a test in this class. */
  @After
  fun close() {
    BookPrefs.putSpread(0); BookPrefs.putSize(18); BookPrefs.putVolumeKeys(false); BookPrefs.putBrightness(0); BookPrefs.putOrient(0)
    BookPrefs.putImmersive(false); BookPrefs.putAnim(true); WindowInfoTracker.reset()
    // Settled after, so no work stays queued for the UI dispatcher, which the next test shares.
    activity.pause().stop().destroy(); ScreenDump.settle()
  }

  private fun link(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(RuntimeEnvironment.getApplication(), MainActivity::class.java)

  /** A three-chapter text book on the phone, or an EPUB that is no zip. */
  private fun store(ext: String = "txt") {
    val item = parseBook(buildJsonObject { put("id", id); put("title", "Through the Looking-Glass"); put("author", "Lewis Carroll") })!!
    val f = File(BookFiles.dir(), "${BookFiles.safe(id)}.$ext")
    f.writeText(if (ext != "txt") "not a zip" else (1..3).joinToString("") { "CHAPTER $it. Part $it\n\n" + "Alice went on. ".repeat(200) + "\n\n" })
    BookFiles.add(LocalBook(item, ext, f.length(), 1L))
  }
  private val doc by lazy { BookDocs.load(BookFiles.local(id)!!) }

  /** The server stand-in up; the book stored and opened by its link, a text book's first page load finished. */
  private fun open(signedIn: Boolean = false, ext: String = "txt") {
    server = StandIns.start(signedIn)
    store(ext)
    activity = Robolectric.buildActivity(MainActivity::class.java, link("studybooks://book/$id")).setup()
    if (ext == "txt") { reader(); finish() }
  }
  private fun reader() = ScreenDump.waitFor("the reader") { ScreenDump.texts(); webs().isNotEmpty() }

  private fun <T> all(v: View, c: Class<T>): List<T> =
    (if (c.isInstance(v)) listOf(c.cast(v)) else emptyList()) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it), c) } } ?: emptyList())
  private fun webs() = all(activity.get().window.decorView, WebView::class.java)
  private fun web() = webs().single()
  private fun log() = Shadow.extract<AppLauncher.ScriptLog>(web())
  private val engine get() = log().getJavascriptInterface("Android") as ReaderBridge
  private fun loaded(): String = log().lastLoadedUrl ?: log().lastLoadDataWithBaseURL.data
  private fun src(ch: Int, d: ReaderDoc = doc) = when (val s = d.src(ch)) { is ChapterSrc.Url -> s.url; is ChapterSrc.Html -> s.html }
  /** A layout was handed to the engine with each of [parts]. */
  private fun assertApplied(vararg parts: String) = log().scripts.filter { "bk.apply(" in it }.let { all ->
    assertTrue(all.joinToString("\n") { it.takeLast(160) }, all.any { s -> parts.all { it in s } }) }
  /** The page engine's part: the chapter page finished loading. */
  private fun finish() { log().webViewClient.onPageFinished(web(), log().lastLoadedUrl); ScreenDump.settle() }
  private fun play(call: ReaderBridge.() -> Unit) { engine.call(); ScreenDump.settle() }
  private fun tap(label: String) { ScreenDump.tap(label); ScreenDump.settle() }
  /** Taps a control of the reader's bars, showing the bars first (a tap on the page) when they have hidden. */
  private fun bar(label: String) { if (label !in ScreenDump.texts()) play { onTap() }; tap(label) }
  private fun back() { activity.get().onBackPressedDispatcher.onBackPressed(); ScreenDump.settle() }
  private fun key(code: Int) = listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { activity.get().window.callback.dispatchKeyEvent(KeyEvent(it, code)) }
  /** The engine answers the script that awaits an answer (bk.turn). */
  private fun answer(value: String) { log().lastCallback!!.onReceiveValue(value); ScreenDump.settle() }

  @Test
  fun aDownloadedEpubAndATextBookOpenAtTheirSavedPlacesAndBackClosesTheReader() {
    server = StandIns.start(false)
    activity = Robolectric.buildActivity(MainActivity::class.java, link("studybooks://book/gutenberg:1342")).setup()
    ScreenDump.await("Download EPUB")
    tap("Download EPUB")
    ScreenDump.await("Read")
    val epub = BookDocs.load(BookFiles.local("gutenberg:1342")!!)
    BookProgress.put("gutenberg:1342", 2, 0.5f, 0.7f, 40)
    tap("Read")
    reader()
    assertEquals(src(2, epub), loaded())
    finish()
    assertEquals(BOOK_ENGINE_JS, log().scripts.first())
    assertApplied("\"anchor\":40,")
    back()
    assertTrue(webs().isEmpty())
    assertTrue("Pride and Prejudice" in ScreenDump.texts())

    // A text book with only a fraction saved resumes at that share of its chapter.
    store()
    BookProgress.put(id, 1, 0.5f, 0.4f)
    activity.newIntent(link("studybooks://book/$id"))
    reader()
    assertEquals(src(1), loaded())
    finish()
    assertApplied("\"anchor\":${doc.lens[1] / 2},")
  }

  @Test
  fun theLayoutTakesThePrefsCssInOneOrTwoColumnsAndAPinchResizesAndKeepsTheSize() {
    open()
    assertApplied("\"n\":1,", "html{font-size:18px!important", "\"ms\":260,")
    BookPrefs.putSpread(2); BookPrefs.putAnim(false)
    ScreenDump.settle()
    assertApplied("\"n\":2,", "\"ms\":0,")
    engine.onPinch(24, false)
    ScreenDump.await("Aa  24")
    assertEquals(18, BookPrefs.size)
    play { onPinch(24, true) }
    assertEquals(24, BookPrefs.size)
    assertApplied("html{font-size:24px!important")
  }

  @Test
  fun aTallFlatFoldBecomesTheGapBetweenTheTwoPagesAndAWideFoldOrNoneLeavesNone() {
    WindowInfoTracker.overrideDecorator(AppLauncher.Fold)
    AppLauncher.Fold.set("")
    BookPrefs.putSpread(2)
    open()
    fun gutter() = log().scripts.last { "bk.apply(" in it }.let { assertTrue(it, "\"n\":2," in it); it.substringAfter("\"gutter\":").substringBefore(',') }
    assertEquals("0", gutter())
    // The screen is 1233 x 2673 px at 3 px a dp: a 60 px hinge down the middle is a 20 dp gutter.
    for ((fold, dp) in listOf("587,0,647,2673,flat" to "20", "0,1306,1233,1366,flat" to "0", "587,0,647,2673,flat" to "20", "" to "0")) {
      AppLauncher.Fold.set(fold)
      ScreenDump.settle()
      assertEquals(fold, dp, gutter())
    }
  }

  @Test
  fun pagesTurnInTheEngineAndAtAChaptersEdgeTheChapterMovesByTapSwipeOrVolumeKey() {
    BookPrefs.putVolumeKeys(true)
    open()
    play { onEdge(1) }       // a tap in the right zone or a swipe left on the chapter's last page
    assertEquals(src(1), loaded())
    finish()
    play { onEdge(-1) }      // back from the first page lands on the previous chapter's last page
    assertEquals(src(0), loaded())
    finish()
    assertApplied("\"anchor\":1000000000,")
    key(KeyEvent.KEYCODE_VOLUME_DOWN)
    assertEquals("bk.turn(1)", log().scripts.last())
    answer("true")           // turned within the chapter
    assertEquals(src(0), loaded())
    key(KeyEvent.KEYCODE_VOLUME_DOWN)
    answer("false")          // no page left that way
    assertEquals(src(1), loaded())
    finish()
    key(KeyEvent.KEYCODE_VOLUME_UP)
    assertEquals("bk.turn(-1)", log().scripts.last())
  }

  @Test
  fun chapterButtonsTheScrubberAndTheContentsSheetMoveTheChapter() {
    open()
    bar("Next chapter")
    assertEquals(src(1), loaded())
    finish()
    bar("Previous chapter")
    assertEquals(src(0), loaded())
    finish()
    // The scrubber: a tap at 90% of the track goes to the chapter holding that share of the book.
    // The bars hide 4.5 s after they show: once hidden, a tap shows them for the whole touch.
    ScreenDump.waitFor("the bars to hide") { "Next chapter" !in ScreenDump.texts() }
    play { onTap() }
    val decor = activity.get().window.decorView
    val track = all(decor, RootForTest::class.java).single().semanticsOwner.getAllSemanticsNodes(true).single {
      it.config.getOrNull(SemanticsProperties.ContentDescription)?.single()?.startsWith("Position in the book") == true }.boundsInWindow
    ScreenDump.touch(decor, "${(track.left + 0.9f * track.width) / decor.width},${track.center.y / decor.height}")
    ScreenDump.settle()
    assertEquals(src(doc.count - 1), loaded())
    finish()
    bar("Contents")
    ScreenDump.await(doc.titles[1])
    tap(doc.titles[1])
    assertEquals(src(1), loaded())
  }

  @Test
  fun theFooterShowsChapterPercentAndTimeLeftAndTheBarsHideAfterAFewSecondsUntilATap() {
    open()
    play { onEdge(1) }
    finish()
    play { onState(1, 1, 4, 300, doc.lens[1]) }
    val pct = (100 * (doc.prefix[1] + 300).toFloat() / doc.total).toInt()
    val left = ((doc.lens[1] - 300) / 6f / BookStats.wpm()).roundToInt()
    assertTrue(ScreenDump.texts().containsAll(listOf(doc.titles[1], "$pct%", "Page 2 of 4  ·  $left min left")))
    ScreenDump.waitFor("the bars hidden") { "Next chapter" !in ScreenDump.texts() }
    play { onTap() }
    assertTrue("Next chapter" in ScreenDump.texts())
  }

  @Test
  fun fullScreenKeepScreenOnBrightnessAndOrientationActOnTheWindowUntilTheReaderCloses() {
    BookPrefs.putBrightness(40); BookPrefs.putOrient(2); BookPrefs.putImmersive(true)
    open()
    val window = activity.get().window
    fun bars() = window.insetsController!!.requestedVisibleTypes and WindowInsets.Type.statusBars()
    assertEquals(0, bars())
    val view = all(window.decorView, RootForTest::class.java).single() as View
    assertEquals(0.4f, window.attributes.screenBrightness)
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.get().requestedOrientation)
    assertTrue(view.keepScreenOn)
    back()
    assertEquals(-1f, window.attributes.screenBrightness)
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.get().requestedOrientation)
    assertFalse(view.keepScreenOn)
    assertEquals(WindowInsets.Type.statusBars(), bars())
  }

  @Test
  fun progressIsSavedWhileReadingAndOnLeavingPushedToTheServerAndReadingTimeCounted() {
    open(signedIn = true)
    play { onEdge(1) }
    finish()
    play { onState(1, 1, 4, 300, doc.lens[1]) }
    ScreenDump.waitFor("the position saved") { BookProgress.get(id)?.let { it.chapter == 1 && it.off == 300 } == true }
    // Reading time: 15 s are counted while the reader was used in the last 3 minutes.
    BookStats.add(50)
    ScreenDump.waitFor("a minute read today") { BookStats.todayMinutes() == 1 }
    play { onState(1, 2, 4, 600, doc.lens[1]) }
    back()
    assertEquals(600, BookProgress.get(id)!!.off)
    ScreenDump.waitFor("the position pushed on leaving") { progress().contains("\"offset\":600") }
  }

  private fun progress(): String = (URL(server.url() + "/actions/books/progress").openConnection() as HttpURLConnection)
    .apply { setRequestProperty("Authorization", "Bearer " + StandIns.TOKEN) }.inputStream.reader().readText()

  @Test
  fun aDeadRendererGetsANewWebViewAtTheSamePlace() {
    open()
    play { onState(1, 2, 5, 640, doc.lens[0]) }
    val dead = web()
    log().webViewClient.onRenderProcessGone(dead, null)
    ScreenDump.settle()
    assertNotSame(dead, web())
    assertEquals(src(0), loaded())
    finish()
    assertApplied("\"anchor\":640,")
  }

  @Test
  fun aBookThatCannotBeReadShowsTheErrorWithClose() {
    open(ext = "epub")
    ScreenDump.await("Could not open the book")
    tap("Close")
    assertFalse("Could not open the book" in ScreenDump.texts())
  }
}
