package `fun`.harshit.studybooks.ui

import android.webkit.WebView
import `fun`.harshit.studybooks.MainActivity
import `fun`.harshit.studybooks.ScreenDump
import `fun`.harshit.studybooks.StandIns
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
  fun opensOnItsUrlAndGoesBackAndReloads() {
    StandIns.start()
    Robolectric.buildActivity(MainActivity::class.java).setup()
    ScreenDump.await("Classics")
    val web = openOnline()
    assertEquals("https://archive.org/details/introductiontoal00corm", shadowOf(web).lastLoadedUrl)

    // The page has a history: what the WebView then tells its client.
    shadowOf(web).setCanGoBack(true)
    shadowOf(web).performSuccessfulPageLoadClientCallbacks()
    ScreenDump.settle()
    ScreenDump.tap("Back")
    ScreenDump.tap("Reload")
    assertEquals(1, shadowOf(web).goBackInvocations)
    assertEquals(1, shadowOf(web).reloadInvocations)
  }
}
