/*
 * Starts a download and follows what the app sends to the launcher's island stub. There is one
 * publish when the server begins fetching, updates as the file comes down, and an end once the
 * file is stored.
 */
package `fun`.harshit.studybooks.data

import `fun`.harshit.studybooks.BooksEnv
import `fun`.harshit.studybooks.ScreenDump
import `fun`.harshit.studybooks.StandIns
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.LauncherIsland

@RunWith(RobolectricTestRunner::class)
class BooksIslandTest {
  @Test
  fun aDownloadIsPublishedUpdatedAndEndedOnTheLaunchersIsland() {
    StandIns.start()
    BooksEnv.resolveToken()
    BooksRepo.screens.incrementAndGet() // a books screen is open
    val pride = runBlocking { BooksRepo.item("gutenberg:1342") }
    BookDl.start(pride, pride.bestEdition, "epub")
    val me = BooksEnv.app.packageName
    // Each op is recorded as text carrying the app's package name, so the list can be compared
    // line by line.
    ScreenDump.waitFor("the island's end") { LauncherIsland.ops.lastOrNull() == "end $me" }
    val ops = LauncherIsland.ops
    assertEquals("publish $me: Preparing Pride and Prejudice · The server is fetching it", ops.first())
    // Every op between the first and the last is an update, and there is at least one.
    assertTrue(ops.toString(), ops.size > 2 && ops.subList(1, ops.size - 1).all { it.startsWith("update $me: ") })
    assertTrue(ops.toString(), ops.any { it == "update $me: Downloading Pride and Prejudice · 100%" })
    // After the end, nothing is left showing for the app.
    assertNull(LauncherIsland.showing(me))
    assertTrue(BookFiles.local("gutenberg:1342") != null)
  }
}
