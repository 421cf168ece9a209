package `fun`.harshit.studybooks.data

import `fun`.harshit.studybooks.BooksEnv
import `fun`.harshit.studybooks.StandIns
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The catalogue from the server stand-in: shelves, search, items, Gita verses and definitions. */
@RunWith(RobolectricTestRunner::class)
class CatalogueTest {
  private lateinit var url: String

  @Before
  fun serverUp() {
    url = StandIns.start().url()
    BooksEnv.resolveToken()
  }

  @Test
  fun shelvesAndTheOwnersLibraryComeFromTheServer() = runBlocking {
    val shelves = BooksRepo.shelves(force = true)
    // usingMock being false shows the shelves came from the server, not the bundled samples.
    assertFalse(BooksRepo.usingMock)
    assertEquals(listOf("classics", "physics", "technical", "gita", "comics", "borrow"), shelves.map { it.id })
    val classics = shelves.first().items
    assertTrue(classics.isNotEmpty() && classics.all { it.category == "classics" && it.cover.startsWith("$url/covers/") })
    assertEquals("Pride and Prejudice", BooksRepo.find("gutenberg:1342")?.title)
    assertTrue(BooksRepo.serverLibrary().isEmpty())
  }

  @Test
  fun searchFiltersAndPagesAndOneItemById() = runBlocking {
    val first = BooksRepo.search("the", "all", "", "", 1, false)
    // 15 matches at ten per page give 10 items now, with page 2 as next.
    assertEquals(listOf(10, 15, 2), listOf(first.items.size, first.total, first.next))
    val second = BooksRepo.search("the", "", "", "", 2, false)
    assertEquals(5, second.items.size)
    // The second page holds the last 5 and has no next page.
    assertNull(second.next)
    assertTrue(second.items.none { b -> first.items.any { it.id == b.id } })
    // Setting the last argument to true narrows the same query from 15 to 14.
    assertEquals(14, BooksRepo.search("the", "all", "", "", 1, true).total)
    // Passing es as the fourth argument leaves only gutenberg:2000.
    assertEquals(listOf("gutenberg:2000"), BooksRepo.search("", "all", "", "es", 1, false).items.map { it.id })
    assertTrue(BooksRepo.search("", "openstax", "physics", "", 1, false).items.all { it.source == "openstax" && it.category == "physics" })
    val pride = BooksRepo.item("gutenberg:1342")
    assertEquals(listOf("gutenberg", "ia"), pride.sources)
    assertEquals(listOf("epub", "html", "txt"), pride.bestEdition.fileFormats)
  }

  @Test
  fun aGitaVerseAndAWordDefinition() = runBlocking {
    val verse = BooksRepo.gita(2, 47)
    assertFalse(verse.sample)
    assertTrue(verse.sanskrit.isNotBlank() && verse.transliteration.isNotBlank())
    assertTrue(verse.sections.any { it.first.startsWith("Translation · ") })
    assertTrue(verse.sections.any { it.first.startsWith("Commentary") })
    val define = BooksEnv.api.get("/actions/info/define?word=book").jsonObject
    val meanings = define["meanings"]!!.jsonArray.map { it.jsonObject["partOfSpeech"]!!.jsonPrimitive.content }
    assertEquals(listOf("noun", "verb"), meanings)
    // An unknown word comes back as a StatusException carrying 404.
    assertEquals(404, runCatching { BooksEnv.api.get("/actions/info/define?word=zzyzx") }
      .exceptionOrNull().let { (it as app.telemetry.StatusException).statusCode })
  }
}
