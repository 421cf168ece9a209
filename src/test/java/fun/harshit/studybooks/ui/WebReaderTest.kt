package `fun`.harshit.studybooks.ui

import android.content.ClipboardManager
import android.webkit.WebView
import `fun`.harshit.studybooks.MainActivity
import `fun`.harshit.studybooks.ScreenDump
import `fun`.harshit.studybooks.StandIns
import `fun`.harshit.studybooks.data.WebBooks
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** Robolectric's WebView draws no page: these checks read what the reader hands it and what it saves. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class WebReaderTest {
  private val start = "https://archive.org/details/introductiontoal00corm"
  private val page = "$start/page/42"
  private lateinit var controller: ActivityController<MainActivity>

  @Before
  fun setUp() {
    StandIns.start()
    controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    ScreenDump.await("Classics")
  }

  @After
  fun tearDown() {
    controller.pause().stop().destroy()
    ScreenDump.settle()
  }

  private fun web(): WebView {
    ScreenDump.waitFor("the web reader") { ScreenDump.view(WebView::class.java) != null }
    return ScreenDump.view(WebView::class.java)!!
  }

  private fun openOnline(): WebView {
    ScreenDump.tap("Introduction to Algorithms")
    ScreenDump.await("Read online")
    ScreenDump.tap("Read online")
    return web()
  }

  /** What the engine tells the client when the page shown is [url] (a link followed, or the history walked). */
  private fun shows(web: WebView, url: String) {
    shadowOf(web).webViewClient.doUpdateVisitedHistory(web, url, false)
    shadowOf(web).webViewClient.onPageFinished(web, url)
    ScreenDump.settle()
  }

  @Test
  fun opensOnItsUrlAndGoesBackForwardAndReloads() {
    val web = openOnline()
    assertEquals(start, shadowOf(web).lastLoadedUrl)

    // A link followed in the page gives a history to walk.
    shadowOf(web).pushEntryToHistory(start)
    shadowOf(web).pushEntryToHistory(page)
    shows(web, page)
    ScreenDump.tap("Back")
    shows(web, start)
    ScreenDump.tap("Forward")
    ScreenDump.tap("Reload")
    assertEquals(page, web.url)
    assertEquals(listOf(1, 1, 1), shadowOf(web).run { listOf(goBackInvocations, goForwardInvocations, reloadInvocations) })

    // The menu hands the page shown to the browser and to the clipboard.
    shows(web, page)
    ScreenDump.tap("More options")
    ScreenDump.await("Open in browser")
    ScreenDump.tap("Open in browser")
    assertEquals(page, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
    ScreenDump.tap("More options")
    ScreenDump.await("Copy link")
    ScreenDump.tap("Copy link")
    ScreenDump.await("Link copied")
    val clip = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java)!!
    assertEquals(page, clip.primaryClip!!.getItemAt(0).text)
  }

  @Test
  fun savesItsPlaceAndReopensThereFromContinueReading() {
    val web = openOnline()
    shows(web, page)
    web.scrollTo(0, 1200)
    // Every few seconds the place is saved...
    ScreenDump.waitFor("the saved place") { WebBooks.get("ia:introductiontoal00corm") != null }
    assertEquals(page to 1200, WebBooks.get("ia:introductiontoal00corm")!!.let { it.url to it.scroll })
    // ...and once more on close.
    web.scrollTo(0, 1500)
    ScreenDump.tap("Close")
    ScreenDump.settle()
    assertEquals(page to 1500, WebBooks.get("ia:introductiontoal00corm")!!.let { it.url to it.scroll })

    controller.get().onBackPressedDispatcher.onBackPressed()
    ScreenDump.await("Classics")
    // The first tile of that name is the one in Continue reading, above the shelves.
    ScreenDump.tap("Introduction to Algorithms", first = true)
    val again = web()
    assertEquals(page, shadowOf(again).lastLoadedUrl)
    shows(again, page)
    assertEquals(1500, again.scrollY)
  }
}
