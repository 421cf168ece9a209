/*
 * Steps one activity through its shelf outcomes by changing only the stored books_mock value and
 * whether the server runs, then tapping Retry.
 */
package `fun`.harshit.studybooks.ui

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

/** The shelves' three outcomes in turn: an error, the bundled samples, the server's shelves; Retry moves between them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LibraryLoadTest {
  @Test
  fun errorThenSamplesThenTheServerOnRetry() {
    BooksEnv.kvPut("books_mock", "0")
    Robolectric.buildActivity(MainActivity::class.java).setup()
    ScreenDump.await("Retry")
    assertTrue("Showing sample books." !in ScreenDump.texts())

    // An empty value, with no server started yet, is what turns the next Retry into the sample
    // fallback.
    BooksEnv.kvPut("books_mock", "")
    ScreenDump.tap("Retry")
    ScreenDump.await("Showing sample books.")

    // From here the server answers, so the same Retry replaces the samples and the sample notice
    // goes away.
    StandIns.start()
    ScreenDump.tap("Retry")
    ScreenDump.await("From relativity to natural selection")
    assertTrue("Showing sample books." !in ScreenDump.texts())
  }
}
