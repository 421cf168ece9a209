/*
 * Checks that a record given to BooksIngest lands as one row in the telemetry events table, with
 * the row's dedupe column equal to the event's own dedupeKey. It also checks that a settings
 * snapshot taken twice without changes queues only one row. rows() reads the queue's database
 * directly, so the test depends on the events table having id, dedupe and json columns.
 */
package `fun`.harshit.studybooks.sync

import app.telemetry.AnalyticsHolder
import app.telemetry.EventDatabase
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventQueueTest {
  /**
   * Returns every queued row in insert order by id, pairing the dedupe column with the parsed JSON
   * body; the cast holds only while the queue's store is backed by EventDatabase.
   */
  private fun rows(): List<Pair<String, JsonObject>> =
    (AnalyticsHolder.queue.store.database as EventDatabase).readableDatabase
      .rawQuery("SELECT dedupe, json FROM events ORDER BY id", null).use { c ->
        buildList { while (c.moveToNext()) add(c.getString(0) to Json.parseToJsonElement(c.getString(1)).jsonObject) }
      }

  @Test
  fun ingestedRecordLandsInTheQueueWithItsDedupeKey() {
    BooksIngest.readAloud("gutenberg:84", true, 2)
    // single() fails if the call queued no row or more than one.
    val (dedupe, event) = rows().single()
    assertEquals("books.readaloud.started", event["kind"]!!.jsonPrimitive.content)
    assertEquals(dedupe, event["dedupeKey"]!!.jsonPrimitive.content)
    val payload = event["payload"]!!.jsonObject
    assertEquals("gutenberg:84", payload["bookId"]!!.jsonPrimitive.content)
    val id = payload["entityId"]!!.jsonPrimitive.content
    // The key starts with "studybooks:" and holds the kind and the payload's entityId between
    // colons, as in "...:books.readaloud.started:<entityId>:".
    assertTrue(dedupe.startsWith("studybooks:") && dedupe.contains(":books.readaloud.started:$id:"))
    assertEquals(id, event["subject"]!!.jsonPrimitive.content)

    // A live snapshot emits only what changed.
    BooksIngest.settings()
    // Nothing changed since the first snapshot, so this call adds no row and the list holds just
    // two kinds.
    BooksIngest.settings()
    assertEquals(listOf("books.readaloud.started", "books.settings.changed"), rows().map { it.second["kind"]!!.jsonPrimitive.content })
    // With the flag false the same call queues the finished kind instead of the started one.
    BooksIngest.readAloud("gutenberg:84", false, 5)
    assertEquals("books.readaloud.finished", rows().last().second["kind"]!!.jsonPrimitive.content)
  }
}
