package `fun`.harshit.studybooks.ui

import `fun`.harshit.studybooks.MainActivity
import `fun`.harshit.studybooks.ScreenDump
import `fun`.harshit.studybooks.StandIns
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SearchTabTest {
  /**
   * Each step waits on a label of the screen it lands on, "Classics" on the first and "Free only"
   * on Search, before the test goes on.
   */
  private fun openSearch() {
    Robolectric.buildActivity(MainActivity::class.java).setup()
    ScreenDump.await("Classics")
    ScreenDump.tap("Search")
    ScreenDump.await("Free only")
  }

  @Test
  fun aQueryShowsTheServersResultsWhichFiltersNarrowAndPagesExtend() {
    StandIns.start()
    openSearch()
    ScreenDump.type("the")
    ScreenDump.await("15 books")
    ScreenDump.tap("Classics")
    ScreenDump.await("5 books")
    assertFalse("Think Python" in ScreenDump.texts())
    ScreenDump.tap("All sources")
    ScreenDump.await("Curated")
    ScreenDump.tap("Curated")
    ScreenDump.await("No books found")
    assertTrue("Try fewer words, or another source." in ScreenDump.texts())
    ScreenDump.tap("Curated")
    ScreenDump.await("Gutenberg")
    ScreenDump.tap("All sources")
    ScreenDump.await("5 books")
    ScreenDump.tap("All")
    ScreenDump.await("15 books")

    assertFalse("Krazy Kat" in ScreenDump.texts())
    ScreenDump.tap("Load more")
    ScreenDump.await("Krazy Kat")
    ScreenDump.tap("Clear")
    ScreenDump.type("algorithms")
    ScreenDump.await("1 book")
    assertFalse("Krazy Kat" in ScreenDump.texts())
    ScreenDump.tap("Free only")
    ScreenDump.await("Try turning off Free only, or another source.")
    ScreenDump.tap("Free only")
    ScreenDump.await("1 book")
    ScreenDump.tap("Introduction to Algorithms")
    ScreenDump.await("Lending-only: it opens in the source's own reader.")
  }
}
