package `fun`.harshit.studybooks.data

import `fun`.harshit.studybooks.BooksEnv
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** No server answers at the default address: the bundled samples stand in, unless the setting says not to. */
@RunWith(RobolectricTestRunner::class)
class SamplesTest {
  @Test
  fun samplesStandInWhenNoServerAnswers() = runBlocking {
    val shelves = BooksRepo.shelves(force = true)
    assertTrue(BooksRepo.usingMock)
    assertEquals(MockBooks.shelves().map { it.id }, shelves.map { it.id })
    val page = BooksRepo.search("python", "all", "", "", 1, false)
    assertTrue(page.items.isNotEmpty())
    assertTrue(page.items.all { "${it.title} ${it.description}".lowercase().contains("python") })
    // The total equals the page size, so every match fits on the first page.
    assertEquals(page.items.size, page.total)
    val free = BooksRepo.search("", "all", "", "", 1, true)
    assertFalse(free.items.any { it.allBorrow })
    // The free-only listing runs past one page, so next is 2.
    assertEquals(2, free.next)
  }

  @Test
  fun settingZeroSurfacesTheServerError() = runBlocking {
    BooksEnv.kvPut("books_mock", "0")
    val failed = runCatching { BooksRepo.search("python", "all", "", "", 1, false) }
    assertTrue(failed.isFailure)
  }
}
