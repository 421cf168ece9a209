package `fun`.harshit.studybooks.sync

import androidx.work.WorkInfo
import app.telemetry.AnalyticsHolder
import `fun`.harshit.studybooks.BooksEnv
import `fun`.harshit.studybooks.StandIns
import `fun`.harshit.studybooks.data.BookFiles
import `fun`.harshit.studybooks.data.BookProgress
import `fun`.harshit.studybooks.data.BookStats
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.data.WebBooks
import `fun`.harshit.studybooks.data.parseBook
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.BooksServer
import java.io.File

/** "All data to my server" as the app runs it: its own code emits, schedule() enqueues the drain, the job scheduler runs it. */
@RunWith(RobolectricTestRunner::class)
class CaptureSyncTest {
  private lateinit var server: BooksServer
  private fun kinds() = server.syncEvents().map { it["kind"]!!.jsonPrimitive.content }

  @Before
  fun up() {
    StandIns.jobScheduler()
    server = StandIns.start()
    BooksEnv.resolveToken()
  }

  @Test
  fun whatTheAppRecordsReachesTheServerAndResendSendsItAgain() {
    // A book saved, a position and two minutes of reading: each becomes an event and the drain is scheduled.
    val item = parseBook(buildJsonObject { put("id", "gutenberg:11"); put("title", "Alice") })!!
    File(BookFiles.dir(), "gutenberg_11.txt").writeText("Down the rabbit hole.")
    BookFiles.add(LocalBook(item, "txt", 21, 1L))
    // Read on the web too, the downloaded book goes up only as the book on the phone.
    WebBooks.put(item, "https://www.gutenberg.org/ebooks/11", 0)
    BookProgress.put("gutenberg:11", 2, 0.5f, 0.3f, 40)
    BookStats.add(120, "gutenberg:11")
    assertEquals(3, AnalyticsHolder.queue.store.count)

    // The scheduled work runs once its delay and constraints are met: the queue, then the first backfill, reach the server.
    assertEquals(listOf(WorkInfo.State.SUCCEEDED), StandIns.runJobs().map { it.state })
    assertEquals(0, AnalyticsHolder.queue.store.count)
    assertEquals(listOf("books.book.saved", "books.reading.progressed", "books.reading.session", "books.settings.changed"), kinds())
    // The backfill sends the position again under its key (its live copy went up first); the server keeps it once.
    assertTrue(SyncEngine.statusLine(), SyncEngine.statusLine().startsWith("0 queued, 5 sent, 0 failed · last upload"))

    // Resend all data: the book, its position and the settings again, under new keys.
    SyncEngine.resendAll()
    assertEquals(listOf(WorkInfo.State.SUCCEEDED), StandIns.runJobs().map { it.state })
    assertEquals(listOf("books.book.saved", "books.reading.progressed", "books.settings.changed"), kinds().drop(4))
  }

  @Test
  fun withTheSwitchOffNothingIsQueued() {
    SyncEngine.enabled = false
    BookProgress.put("gutenberg:11", 2, 0.5f, 0.3f, 40)
    BookStats.add(120, "gutenberg:11")
    assertEquals(0, AnalyticsHolder.queue.store.count)
    assertEquals(emptyList<WorkInfo>(), StandIns.runJobs())
    assertTrue(server.syncEvents().isEmpty())
  }
}
