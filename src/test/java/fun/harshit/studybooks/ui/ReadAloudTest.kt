/*
 * Opens a small text book in the paged reader and acts as both page engine and speech engine: it
 * answers each bk.chunk script through the stored WebView callback and fires the TextToSpeech init
 * listener. Read aloud asks for a chunk, speaks it, highlights it with bk.tts and asks again from
 * its end. An empty answer moves it to the next chapter, and bk.tts(-1) ends it. The tests cover
 * voice choice, rate bounds, the server voice, the assistant tool and sync events.
 */
package `fun`.harshit.studybooks.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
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
import `fun`.harshit.studybooks.data.BooksRepo
import `fun`.harshit.studybooks.data.ChapterSrc
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.data.ReaderDoc
import `fun`.harshit.studybooks.data.parseBook
import `fun`.harshit.studybooks.start.AppLauncher
import `fun`.harshit.studybooks.sync.SyncEngine
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.util.ReflectionHelpers
import stubs.BooksServer
import java.io.File
import java.time.Duration
import java.util.Locale

/** Read aloud in the paged reader: each test plays the page engine (bk.chunk answers) and the speech engine's start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = [AppLauncher.ScriptLog::class])
class ReadAloudTest {
  private val id = "mine:glass"
  /**
   * Set by open(); close() runs after every test and uses it, so each test must call open() first.
   */
  private lateinit var activity: ActivityController<MainActivity>
  private lateinit var server: BooksServer

  /** The server stand-in up; a two-part text book on the phone, opened in the reader at [chapter] (the engine has laid it out). */
  private fun open(signedIn: Boolean = false, chapter: (ReaderDoc) -> Int = { 0 }): ReaderDoc {
    server = StandIns.start(signedIn)
    val item = parseBook(buildJsonObject { put("id", id); put("title", "Through the Looking-Glass"); put("author", "Lewis Carroll") })!!
    val f = File(BookFiles.dir(), "${BookFiles.safe(id)}.txt")
    // Two chapter headings, each followed by 200 repeats of "Alice went on. "; the chapter count
    // is read from doc rather than assumed.
    f.writeText((1..2).joinToString("") { "CHAPTER $it. Part $it\n\n" + "Alice went on. ".repeat(200) + "\n\n" })
    BookFiles.add(LocalBook(item, "txt", f.length(), 1L))
    val doc = BookDocs.load(BookFiles.local(id)!!)
    // Zero offsets place the reader at the start of the chosen chapter, so the first chunk asked
    // for is bk.chunk(0).
    BookProgress.put(id, chapter(doc), 0f, 0f, 0)
    val app = RuntimeEnvironment.getApplication()
    activity = Robolectric.buildActivity(MainActivity::class.java,
      Intent(Intent.ACTION_VIEW, Uri.parse("studybooks://book/$id")).setClass(app, MainActivity::class.java)).setup()
    ScreenDump.waitFor("the reader") { ScreenDump.texts(); webs(activity.get().window.decorView).isNotEmpty() }
    // The WebView runs no script here, so the page-finished callback is fired by hand for the
    // reader to lay out the chapter.
    finish()
    return doc
  }

  /** The activity goes, so its screens stop taking the app's requests (the next test's link). */
  @After
  fun close() { activity.pause().stop().destroy(); ScreenDump.settle() }

  private fun webs(v: View): List<WebView> =
    if (v is WebView) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { webs(v.getChildAt(it)) } else emptyList()
  /**
   * single() throws unless exactly one WebView is on screen, so these helpers work only while the
   * reader is open.
   */
  private fun log() = Shadow.extract<AppLauncher.ScriptLog>(webs(activity.get().window.decorView).single())
  private fun finish() { log().webViewClient.onPageFinished(webs(activity.get().window.decorView).single(), log().lastLoadedUrl); ScreenDump.settle() }
  /**
   * The argument of bk.chunk is the text offset the next chunk starts at: 0 first, then the end of
   * the chunk just answered.
   */
  private fun asked() = log().scripts.last { it.startsWith("bk.chunk(") }
  /** The page engine answers the last bk.chunk: "start|end|text", or "" past the chapter's end. */
  private fun answer(chunk: String) { log().lastCallback!!.onReceiveValue(JSONObject.quote(chunk)); ScreenDump.settle() }
  private fun tts() = ShadowTextToSpeech.getLastTextToSpeechInstance()
  private fun speech() = Shadow.extract<ShadowTextToSpeech>(tts())
  /** The device's speech engine has bound. */
  private fun engineUp() { speech().onInitListener.onInit(TextToSpeech.SUCCESS); ScreenDump.settle() }
  private fun tap(text: String) { ScreenDump.tap(text); ScreenDump.settle() }
  private fun readAloud() {
    if ("Read aloud" !in ScreenDump.texts()) { (log().getJavascriptInterface("Android") as ReaderBridge).onTap(); ScreenDump.settle() }
    tap("Read aloud")
  }
  /**
   * Calls the app's tools content provider with method run and tool books_read_aloud, passing
   * [args] as JSON and returning the reply's text.
   */
  private fun tool(args: String): String = RuntimeEnvironment.getApplication().contentResolver
    .call(Uri.parse("content://fun.harshit.studybooks.tools"), "run", "books_read_aloud", Bundle().apply { putString("args", args) })!!
    .getString("text")!!

  @Test
  fun readAloudSpeaksEachChunkWithTheChosenVoiceIntoTheNextChapterAndStopsAtTheEnd() {
    BookPrefs.putVoiceEngine(1)
    // Stored in lower case, yet it still selects en-IN-reader below over the higher-quality
    // en-us-best.
    BookPrefs.putVoiceName("en-in-reader")
    ShadowTextToSpeech.addVoice(Voice("en-us-best", Locale.US, 500, 100, false, emptySet()))
    ShadowTextToSpeech.addVoice(Voice("en-IN-reader", Locale("en", "IN"), 300, 100, false, emptySet()))
    // Opens at the second-to-last chapter, so one empty answer moves to the last chapter and the
    // next one ends reading aloud.
    val doc = open { it.count - 2 }
    readAloud()
    assertEquals("bk.chunk(0)", asked())
    // The answer format is start|end|text: "Alice went on." is 14 characters, so bk.tts(0,14)
    // highlights it and the next request starts at 14.
    answer("0|14|Alice went on.")
    // Held until the engine is up, then spoken with the chosen engine and voice.
    assertNull(speech().lastSpokenText)
    engineUp()
    assertEquals("com.google.android.tts", ReflectionHelpers.getField<String>(tts(), "mRequestedEngine"))
    assertEquals("en-IN-reader", speech().currentVoice.name)
    assertEquals(listOf("Alice went on."), speech().spokenTextList)
    assertTrue("bk.tts(0,14)" in log().scripts)
    assertEquals("bk.chunk(14)", asked())
    // An empty answer means the chapter has no text left, so the reader loads the next chapter's
    // source.
    answer("")
    assertEquals(when (val c = doc.src(doc.count - 1)) { is ChapterSrc.Url -> c.url; is ChapterSrc.Html -> c.html },
      log().lastLoadedUrl ?: log().lastLoadDataWithBaseURL.data)
    finish()
    assertEquals("bk.chunk(0)", asked())
    answer("0|20|Alice went on again.")
    assertEquals("Alice went on again.", speech().lastSpokenText)
    // An empty answer in the last chapter ends reading aloud, clears the highlight with bk.tts(-1)
    // and sets BooksRepo.readerTts to false.
    answer("")
    assertTrue("Finished reading aloud" in ScreenDump.texts())
    assertEquals("bk.tts(-1)", log().scripts.last())
    assertFalse(BooksRepo.readerTts)
  }

  @Test
  fun theBarPausesResumesChangesTheRateWithinItsBoundsAndStops() {
    // The server voice chosen but no token: the device's voice reads.
    BookPrefs.putVoiceEngine(0)
    open()
    readAloud()
    engineUp()
    answer("0|14|Alice went on.")
    assertTrue(ScreenDump.texts().containsAll(listOf("Pause reading aloud", "1.0x")))
    // Faster restarts the chunk being read at the new rate.
    tap("Faster")
    // One tap adds 10 to the rate in hundredths, so 100 becomes 110, shown as 1.1x.
    assertEquals(110, BookPrefs.ttsRate)
    assertEquals("bk.chunk(0)", log().scripts.last())
    answer("0|14|Alice went on.")
    assertEquals(110, ReflectionHelpers.getField<Bundle>(tts(), "mParams").getInt(TextToSpeech.Engine.KEY_PARAM_RATE))
    assertTrue("1.1x" in ScreenDump.texts())
    BookPrefs.putTtsRate(245)
    ScreenDump.settle()
    // 245 + 10 would be 255, so the first tap stops at the upper bound of 250 and the second tap
    // leaves it there.
    repeat(2) { tap("Faster") }
    assertEquals(250, BookPrefs.ttsRate)
    BookPrefs.putTtsRate(55)
    ScreenDump.settle()
    // 55 - 10 would be 45, so the rate is held at the lower bound of 50.
    repeat(2) { tap("Slower") }
    assertEquals(50, BookPrefs.ttsRate)
    tap("Pause reading aloud")
    assertTrue(speech().isStopped)
    val asks = log().scripts.size
    tap("Resume reading aloud")
    // Resume asks again only for the chunk that was being read, here the one starting at 0.
    assertEquals(listOf("bk.chunk(0)"), log().scripts.drop(asks))
    tap("Stop reading aloud")
    assertEquals("bk.tts(-1)", log().scripts.last())
    assertFalse("Pause reading aloud" in ScreenDump.texts())
  }

  @Test
  fun theServerVoicePlaysWithMediaPlayerWhenSignedInAndTheDeviceVoiceWithTheSettingOff() {
    BookPrefs.putVoiceEngine(0)
    val players = ArrayList<ShadowMediaPlayer>()
    ShadowMediaPlayer.setCreateListener { _, p -> players.add(p) }
    // A sound longer than the settling after the answer, so it is still playing when looked at.
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(20_000, 0) }
    open(signedIn = true)
    readAloud()
    engineUp()
    answer("0|14|Alice went on.")
    ScreenDump.waitFor("the server voice") { players.any { it.state == ShadowMediaPlayer.State.STARTED } }
    // The sound file is the server's answer for that text.
    assertEquals("RIFF", String(File(ReflectionHelpers.getField<String>(players.single().dataSource, "dataSource")).readBytes().copyOf(4)))
    // The device voice speaks nothing while the server voice plays, yet the same bk.tts highlight
    // is sent.
    assertTrue(speech().spokenTextList.isEmpty())
    assertTrue("bk.tts(0,14)" in log().scripts)
    val asks = log().scripts.size
    // Running the main looper for 20 s lets the 20,000 ms sound finish, and its completion asks
    // for the next chunk at offset 14.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
    assertEquals(listOf("bk.chunk(14)"), log().scripts.drop(asks))
    // With the setting off, the next chunk goes to the device's voice.
    BookPrefs.putVoiceEngine(3)
    answer("14|34|Alice went on again.")
    assertEquals(listOf("Alice went on again."), speech().spokenTextList)
    assertEquals(1, players.size)
  }

  @Test
  fun theAssistantStartsAndStopsReadingAloud() {
    open()
    // The tool only requests the start; the reader acts on it once the main looper settles.
    assertEquals("Read aloud start requested.", tool("""{"action":"start"}"""))
    ScreenDump.settle()
    assertEquals("bk.chunk(0)", asked())
    // The reader has taken the request, which leaves BooksRepo.ttsRequest null.
    assertNull(BooksRepo.ttsRequest.value)
    assertEquals("Reading aloud.", tool("{}"))
    tool("""{"action":"stop"}""")
    ScreenDump.settle()
    assertEquals("bk.tts(-1)", log().scripts.last())
    assertEquals("Reader open, not reading aloud.", tool("{}"))
  }

  @Test
  fun readingAloudTimeGoesToTheServerAndLeavingStopsSpeechAndFreesTheEngine() = runBlocking {
    BookPrefs.putVoiceEngine(3)
    open(signedIn = true)
    readAloud()
    engineUp()
    tap("Stop reading aloud")
    readAloud()
    // Leaving the reader while it reads aloud must stop speech, shut the engine down and close the
    // second session.
    activity.get().onBackPressedDispatcher.onBackPressed()
    ScreenDump.settle()
    assertTrue(speech().isStopped && speech().isShutdown)
    assertFalse(BooksRepo.readerTts)
    // One sync pass sends the recorded read-aloud events to the server, where syncEvents returns
    // them in order.
    SyncEngine.runOnce()
    val kinds = server.syncEvents().map { it["kind"]!!.jsonPrimitive.content }.filter { it.startsWith("books.readaloud.") }
    assertEquals(listOf("books.readaloud.started", "books.readaloud.finished", "books.readaloud.started", "books.readaloud.finished"), kinds)
  }
}
