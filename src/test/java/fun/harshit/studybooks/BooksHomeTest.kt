package `fun`.harshit.studybooks

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class BooksHomeTest {
  @Test
  fun settingsAndTheGitaOpenFromTheLibraryAndBackCloses() {
    StandIns.start()
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
    ScreenDump.await("Classics")
    ScreenDump.tap("Settings")
    ScreenDump.await("Report a problem")
    activity.get().onBackPressedDispatcher.onBackPressed()
    ScreenDump.await("Classics")
    // Seeing the library again is not enough; the Settings text must also be gone from every
    // window.
    assertTrue("Report a problem" !in ScreenDump.texts())

    ScreenDump.tap("Srimad Bhagavad Gita")
    ScreenDump.await("1. Arjuna Vishada Yoga")
    activity.get().onBackPressedDispatcher.onBackPressed()
    ScreenDump.await("Phone") // the tab bar again
    assertTrue("1. Arjuna Vishada Yoga" !in ScreenDump.texts())
  }
}
