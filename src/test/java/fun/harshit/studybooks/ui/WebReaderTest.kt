package `fun`.harshit.studybooks.ui

import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.webkit.WebView
import `fun`.harshit.studybooks.MainActivity
import `fun`.harshit.studybooks.ScreenDump
import `fun`.harshit.studybooks.StandIns
import `fun`.harshit.studybooks.data.WebBooks
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Robolectric's WebView draws no page: these checks read what the reader hands it and what it saves. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class WebReaderTest {
  private fun openOnline(): WebView {
    ScreenDump.tap("Introduction to Algorithms")
    ScreenDump.await("Read online")
    ScreenDump.tap("Read online")
    ScreenDump.waitFor("the web reader") { ScreenDump.view(WebView::class.java) != null }
    return ScreenDump.view(WebView::class.java)!!
  }

  @Test
  fun opensOnItsUrlActsAndResumesWhereItWasLeft() {
    StandIns.start()
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
    ScreenDump.await("Classics")
    var web = openOnline()
    assertEquals("https://archive.org/details/introductiontoal00corm", shadowOf(web).lastLoadedUrl)

    // The reader follows a link and scrolls: what the WebView then tells its client.
    val page = "https://archive.org/details/introductiontoal00corm/page/12"
    shadowOf(web).setCanGoBack(true)
    web.loadUrl(page)
    shadowOf(web).performSuccessfulPageLoadClientCallbacks()
    web.scrollTo(0, 420)
    ScreenDump.settle()
    ScreenDump.tap("Back")
    ScreenDump.tap("Reload")
    assertEquals(1, shadowOf(web).goBackInvocations)
    assertEquals(1, shadowOf(web).reloadInvocations)
    ScreenDump.tap("More options")
    ScreenDump.await("Copy link")
    ScreenDump.tap("Copy link")
    val clip = (activity.get().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
    assertEquals(page, clip.getItemAt(0).text.toString())
    ScreenDump.tap("More options")
    ScreenDump.await("Open in browser")
    ScreenDump.tap("Open in browser")
    assertEquals(Uri.parse(page), shadowOf(activity.get()).nextStartedActivity.data)

    ScreenDump.tap("Close")
    ScreenDump.settle()
    val saved = WebBooks.get("ia:introductiontoal00corm")!!
    assertEquals(page to 420, saved.url to saved.scroll)
    activity.get().onBackPressedDispatcher.onBackPressed()
    ScreenDump.await("Continue reading")
    val texts = ScreenDump.texts()
    assertEquals("Introduction to Algorithms", texts[texts.indexOf("Continue reading") + 1])

    web = openOnline()
    assertEquals(page, shadowOf(web).lastLoadedUrl)
  }
}
