package `fun`.harshit.studybooks.data

import `fun`.harshit.studybooks.BooksEnv
import `fun`.harshit.studybooks.StandIns
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BookSyncTest {
  /**
   * Reads the annotation entries straight from the server's API, so the assertions see the
   * server's side rather than local state.
   */
  private fun serverAnnos(): List<JsonObject> =
    BooksEnv.api.get("/actions/books/annotations").jsonObject["entries"]!!.jsonArray.map { it.jsonObject }

  @Test
  fun progressAndAnnotationsSyncBothWays() = runBlocking {
    StandIns.start()
    BooksEnv.resolveToken()
    val item = parseBook(buildJsonObject { put("id", "gutenberg:11"); put("title", "Alice") })!!
    // The file is named as BookFiles stores gutenberg:11, and its 21 characters match the size
    // given to LocalBook.
    File(BookFiles.dir(), "gutenberg_11.txt").writeText("Down the rabbit hole.")
    BookFiles.add(LocalBook(item, "txt", 21, 1L))

    // Push: our position and highlight go up.
    BookProgress.put("gutenberg:11", 2, 0.5f, 0.3f, 40)
    BookSync.push("gutenberg:11", "Alice", 2, 40, 0.3f, emptyList())
    val hl = Anno(BookAnnos.newId(), "hl", 2, 10, 30, "curiouser", 1, "", System.currentTimeMillis())
    BookAnnos.add("gutenberg:11", hl)
    BookSync.sync(force = true)
    assertEquals(listOf(hl.id), serverAnnos().map { it["id"]!!.jsonPrimitive.content })
    val theirs = BooksEnv.api.get("/actions/books/progress").jsonObject["entries"]!!.jsonArray.single().jsonObject
    // The pushed offset of 40 is what the server holds in the book's single progress entry.
    assertEquals("40", theirs["offset"]!!.jsonPrimitive.content)

    // Pull and merge: another device's newer position and a note come down.
    val later = System.currentTimeMillis() + 60_000
    // Both entries are stamped 60 000 ms ahead of now, so they are newer than anything written
    // locally.
    BooksEnv.api.call("/actions/books/progress", "POST", buildJsonObject {
      put("bookId", "gutenberg:11"); put("chapter", 5); put("fraction", 0.25); put("overall", 0.6); put("offset", 9); put("updatedAt", later)
    }, auth = true)
    BooksEnv.api.call("/actions/books/annotations", "POST", buildJsonObject {
      put("bookId", "gutenberg:11"); put("id", "tablet-1"); put("type", "note"); put("ch", 1); put("s", 0); put("e", 4)
      put("text", "Alice"); put("color", 0); put("note", "from the tablet"); put("updatedAt", later)
    }, auth = true)
    BookSync.sync(force = true)
    val p = BookProgress.get("gutenberg:11")!!
    assertEquals(listOf(5, 9), listOf(p.chapter, p.off))
    // Overall 0.6 replaces the local 0.3, so the whole position comes from the newer entry.
    assertEquals(0.6f, p.overall)
    assertEquals("from the tablet", BookAnnos.list("gutenberg:11").single { it.id == "tablet-1" }.note)

    // Delete: gone on the server, and the next pull does not bring it back.
    BookAnnos.remove("gutenberg:11", hl.id)
    BookSync.sync(force = true)
    // The local delete reached the server, leaving only the tablet's note.
    assertEquals(listOf("tablet-1"), serverAnnos().map { it["id"]!!.jsonPrimitive.content })
    assertEquals(listOf("tablet-1"), BookAnnos.list("gutenberg:11").map { it.id })
    assertEquals("Synced just now", BookSync.line())
  }

  @Test
  fun withoutATokenSyncReportsNotSignedIn() = runBlocking {
    StandIns.start(signedIn = false)
    BookSync.sync(force = true)
    // With signedIn = false no token is resolved, and sync records this failure instead of
    // throwing.
    assertEquals("Not signed in to the server", BookSync.failure)
    assertTrue(BookSync.line().startsWith("Offline"))
  }
}
