package `fun`.harshit.studybooks.data

import `fun`.harshit.studybooks.BooksEnv
import `fun`.harshit.studybooks.StandIns
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class BookDlTest {
  /**
   * Polls the condition every 50 ms and fails after 30 seconds, because BookDl reports its
   * progress asynchronously through its state.
   */
  private fun await(what: String, ok: () -> Boolean) {
    val end = System.currentTimeMillis() + 30_000
    while (!ok()) { check(System.currentTimeMillis() < end) { "timed out waiting for $what" }; Thread.sleep(50) }
  }

  @Test
  fun downloadsThroughTheServersFetchPausesAndResumesWithARange() {
    val url = StandIns.start().url()
    BooksEnv.resolveToken()
    BooksRepo.screens.incrementAndGet() // a books screen is open
    val pride = runBlocking { BooksRepo.item("gutenberg:1342") }
    BookDl.start(pride, pride.bestEdition, "epub")
    await("the server's fetch") { BookDl.state.value["gutenberg:1342"]?.phase == "server" }
    BookDl.pause("gutenberg:1342")
    await("the pause") { BookDl.state.value["gutenberg:1342"]?.phase == "paused" }
    Thread.sleep(2_500) // past the next poll: a paused download stays paused
    assertEquals("paused", BookDl.state.value["gutenberg:1342"]?.phase)
    // A pause during the server's fetch leaves no partial file behind.
    assertFalse(BookDl.hasPartial("gutenberg:1342", "epub"))

    // Half the file came down before the pause: the rest is asked for with a Range.
    val whole = URL("$url/actions/books/file/gutenberg%3A1342.epub").readBytes()
    BookFiles.partOf("gutenberg:1342", "epub").writeBytes(whole.copyOf(whole.size / 2))
    assertTrue(BookDl.hasPartial("gutenberg:1342", "epub"))
    BookDl.start(pride, pride.bestEdition, "epub")
    // A finished download drops its entry from the state map, so null here means done.
    await("the download") { BookDl.state.value["gutenberg:1342"] == null }
    val local = BookFiles.local("gutenberg:1342")!!
    // The joined file must match the whole byte for byte, so the Range request picks up exactly
    // where the part file ends.
    assertArrayEquals(whole, BookFiles.fileOf(local).readBytes())
    // The stored entry records the format and the full size, not the half that was on disk before.
    assertEquals(listOf("epub", "${whole.size}"), listOf(local.ext, "${local.bytes}"))
    // Opening the result through BookDocs shows it is a readable epub with a cover page first.
    assertEquals(listOf("Cover", "Chapter 1", "Chapter 2", "About this edition"), BookDocs.load(local).titles)
  }

  @Test
  fun refusesBorrowOnlyEditionsAndFilesThatAreNotWhatTheySay() {
    val url = StandIns.start().url()
    BooksEnv.resolveToken()
    val alice = runBlocking { BooksRepo.item("gutenberg:11") }
    val borrow = alice.editions.single { it.isBorrow }
    BookDl.start(alice, borrow, "pdf")
    // A borrow-only edition is turned away at once, and no state entry is made for it.
    assertNull(BookDl.state.value["gutenberg:11"])

    // Not in the server's catalogue: the edition's direct link is used, and it answers a PNG.
    val fake = alice.copy(id = "curated:not-a-pdf", editions = listOf(
      BookEdition("curated", "curated:not-a-pdf", "free", mapOf("pdf" to "$url/covers/gutenberg%3A11.png"), 0L)))
    BookDl.start(fake, fake.main, "pdf")
    await("the error") { BookDl.state.value["curated:not-a-pdf"]?.phase == "error" }
    // The error names the format that was asked for, and nothing is stored locally.
    assertEquals("The link did not return a pdf file.", BookDl.state.value["curated:not-a-pdf"]?.message)
    assertNull(BookFiles.local("curated:not-a-pdf"))
  }
}
