/*
 * Checks that a search the server can't answer shows "Search failed" with a retry, and that the
 * retry searches again once the server address works.
 */
package `fun`.harshit.studybooks.ui

import `fun`.harshit.studybooks.BooksEnv
import `fun`.harshit.studybooks.MainActivity
import `fun`.harshit.studybooks.ScreenDump
import `fun`.harshit.studybooks.StandIns
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A search the server does not answer, in a JVM of its own: the app's singletons keep what it sets. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SearchRetryTest {
  @Test
  fun aServerErrorShowsWithRetryWhichSearchesAgain() {
    val server = StandIns.start()
    BooksEnv.kvPut("books_mock", "0")
    Robolectric.buildActivity(MainActivity::class.java).setup()
    ScreenDump.await("Classics")
    ScreenDump.tap("Search")
    ScreenDump.await("Free only")
    // The address changes only after the shelves and the search screen have loaded, so only the
    // search meets the unreachable port 1 on the loopback address.
    BooksEnv.kvPut("books_server", "http://127.0.0.1:1")
    ScreenDump.type("alice")
    ScreenDump.await("Search failed")
    // The good address is put back before the tap, so the results can come only if Try again reads
    // the setting afresh.
    BooksEnv.kvPut("books_server", server.url())
    ScreenDump.tap("Try again")
    ScreenDump.await("Alice's Adventures in Wonderland")
    assertFalse("Search failed" in ScreenDump.texts())
  }
}
