package `fun`.harshit.studybooks.sync

import app.telemetry.AnalyticsHolder
import `fun`.harshit.studybooks.BooksEnv
import `fun`.harshit.studybooks.StandIns
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CaptureSyncTest {
  @Test
  fun runOnceEmptiesTheQueueIntoTheServer() = runBlocking {
    val server = StandIns.start()
    BooksEnv.resolveToken()
    BooksIngest.readAloud("gutenberg:84", true, 1)
    BooksIngest.settings()
    assertEquals(2, AnalyticsHolder.queue.store.count)
    assertTrue(SyncEngine.runOnce())
    assertEquals(0, AnalyticsHolder.queue.store.count)
    val kinds = server.syncEvents().map { it["kind"]!!.jsonPrimitive.content }
    assertEquals(listOf("books.readaloud.started", "books.settings.changed"), kinds)
    assertTrue(SyncEngine.statusLine().startsWith("0 queued, 2 sent, 0 failed · last upload"))

    // Resend: everything again under new keys.
    SyncEngine.resendAll()
    assertTrue(SyncEngine.runOnce())
    assertEquals(3, server.syncEvents().size)
  }
}
