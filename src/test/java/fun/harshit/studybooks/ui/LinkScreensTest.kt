package `fun`.harshit.studybooks.ui

import android.content.Intent
import android.net.Uri
import `fun`.harshit.studybooks.BooksEnv
import `fun`.harshit.studybooks.MainActivity
import `fun`.harshit.studybooks.ScreenDump
import `fun`.harshit.studybooks.StandIns
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LinkScreensTest {
  /**
   * Aims the ACTION_VIEW intent at MainActivity by class, so the link reaches it without intent
   * resolution.
   */
  private fun link(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(BooksEnv.app, MainActivity::class.java)

  @Test
  fun linksOpenABookTheGitaAndTheLibrary() {
    StandIns.start()
    val activity = Robolectric.buildActivity(MainActivity::class.java, link("studybooks://book/gutenberg:84")).setup()
    ScreenDump.await("Mary Shelley")
    assertTrue("Download EPUB" in ScreenDump.texts())
    // newIntent reuses the running activity, so each of these links must switch its screen rather
    // than start a new one.
    activity.newIntent(link("studybooks://gita"))
    ScreenDump.await("1. Arjuna Vishada Yoga")
    activity.newIntent(link("studybooks://library"))
    ScreenDump.await("Classics")
  }
}
