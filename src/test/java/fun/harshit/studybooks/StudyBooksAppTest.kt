/*
 * Checks under Robolectric that the application is StudyBooksApp and that BooksEnv holds it and
 * round-trips a key-value pair. It also checks that analytics is initialized with an empty queue
 * at start.
 */
package `fun`.harshit.studybooks

import app.telemetry.AnalyticsHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StudyBooksAppTest {
  @Test
  fun startSetsUpEnvironmentAndIngest() {
    val app = RuntimeEnvironment.getApplication()
    assertTrue(app is StudyBooksApp)
    assertSame(app, BooksEnv.app)
    BooksEnv.kvPut("bk_gita", "2:47")
    assertEquals("2:47", BooksEnv.kvGet("bk_gita"))
    assertTrue(AnalyticsHolder.initialized)
    assertEquals(0, AnalyticsHolder.queue.store.count)
  }
}
