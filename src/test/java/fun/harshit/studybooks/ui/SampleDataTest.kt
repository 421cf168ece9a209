package `fun`.harshit.studybooks.ui

import `fun`.harshit.studybooks.MainActivity
import `fun`.harshit.studybooks.ScreenDump
import `fun`.harshit.studybooks.StandIns
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Sample data set in Settings takes the shelves with it on the way back: Always shows the samples, Automatic the server's again. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SampleDataTest {
  @Test
  fun theShelvesFollowTheSampleDataSetting() {
    StandIns.start()
    Robolectric.buildActivity(MainActivity::class.java).setup()
    ScreenDump.await("From relativity to natural selection")
    for ((mode, shows) in listOf("Always" to "Showing sample books.", "Automatic" to "From relativity to natural selection")) {
      ScreenDump.tap("Settings")
      ScreenDump.await("Sample data")
      ScreenDump.tap(mode)
      ScreenDump.tap("Books")
      ScreenDump.await(shows)
    }
    assertTrue("Showing sample books." !in ScreenDump.texts())
  }
}
