/*
 * Exercises the reader's local state with no server. It covers the saved position, annotations and
 * bookmarks with the outbox entries each change queues, daily reading stats, and web book history.
 */
package `fun`.harshit.studybooks.data

import `fun`.harshit.studybooks.BooksEnv
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReadingStateTest {
  @Test
  fun keepsPositionAnnotationsQueuedForSyncStatsAndWebHistory() {
    BooksEnv.identity.prefs.putString("token", "reader-token")
    BookProgress.put("gutenberg:11", 3, 0.5f, 1.4f, 120)
    val p = BookProgress.get("gutenberg:11")!!
    assertEquals(listOf(3, 120), listOf(p.chapter, p.off))
    // The overall value of 1.4 comes back clamped to 1.
    assertEquals(listOf(0.5f, 1f), listOf(p.frac, p.overall))
    BookProgress.clear("gutenberg:11")
    assertNull(BookProgress.get("gutenberg:11"))

    val hl = Anno(BookAnnos.newId(), "hl", 3, 10, 24, "a curious feeling", 2, "", 0L)
    BookAnnos.add("gutenberg:11", hl)
    BookAnnos.toggleBookmark("gutenberg:11", 7)
    val bm = BookAnnos.list("gutenberg:11").single { it.type == "bm" }
    // A bookmark at offset 7 is stored in chapter 0, spanning 7 to 8.
    assertEquals(listOf(0, 7, 8), listOf(bm.ch, bm.s, bm.e))
    var outbox = BooksEnv.kvGet("sync_outbox")!!
    // Each outbox key is a: followed by the book id and the annotation id, sent with the method it
    // records.
    assertTrue(outbox.contains("\"k\":\"a:gutenberg:11|${hl.id}\",\"m\":\"POST\""))
    assertTrue(outbox.contains("\"k\":\"a:gutenberg:11|${bm.id}\",\"m\":\"POST\""))
    BookAnnos.toggleBookmark("gutenberg:11", 7)
    assertEquals(listOf("hl"), BookAnnos.list("gutenberg:11").map { it.type })
    outbox = BooksEnv.kvGet("sync_outbox")!!
    // Toggling the same offset again removes the bookmark and queues a DELETE for its id.
    assertTrue(outbox.contains("\"k\":\"a:gutenberg:11|${bm.id}\",\"m\":\"DELETE\""))

    BookStats.add(150, "gutenberg:11")
    BookStats.add(-5)
    // Adding 150 and then -5 leaves today at 2 minutes, and reading today gives a streak of 1.
    assertEquals(2, BookStats.todayMinutes())
    assertEquals(1, BookStats.streak())
    BookStats.sample(300f)
    assertEquals(244, BookStats.wpm())

    val item = parseBook(buildJsonObject { put("id", "ia:alice00"); put("title", "Alice"); put("access", "borrow") })!!
    WebBooks.put(item, "https://archive.org/details/alice00", 340)
    WebBooks.put(item, "https://archive.org/details/alice00/page/n9", 80)
    val web = WebBooks.list()
    // Both puts are for the same item, so the history keeps one entry, with the later scroll.
    assertEquals(1, web.size)
    assertEquals(80, web[0].scroll)
    // The start URL stays the first one given, not the later page.
    assertEquals("https://archive.org/details/alice00", WebBooks.startUrl(item, item.main))
    assertFalse(item.main.fileFormats.isNotEmpty())
  }
}
