/*
 * Feeds view intents into BooksLinks.handle and reads the requests it leaves in BooksRepo. A book
 * link sets the open request and a chapter request, a screen link sets the screen request, and
 * other links return false.
 */
package `fun`.harshit.studybooks

import android.content.Intent
import android.net.Uri
import `fun`.harshit.studybooks.data.BooksRepo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BooksLinksTest {
  private fun open(link: String) = BooksLinks.handle(Intent(Intent.ACTION_VIEW, Uri.parse(link)))

  @Test
  fun linksBecomeOpenChapterAndScreenRequests() {
    assertTrue(open("studybooks://book/gutenberg:84?chapter=3"))
    assertEquals("gutenberg:84", BooksRepo.openRequest.value)
    // The link's chapter=3 becomes a request of 2, while chapter=0 below gives 0.
    assertEquals(2, BooksRepo.chapterRequest)
    assertTrue(open("studybooks://book/curated:sicp?chapter=0"))
    assertEquals(0, BooksRepo.chapterRequest)
    assertTrue(open("studybooks://book/curated:sicp"))
    // A book link without a chapter clears the request left by the link before it.
    assertNull(BooksRepo.chapterRequest)
    assertTrue(open("studybooks://gita"))
    assertEquals("gita", BooksRepo.screenRequest.value)
    assertTrue(open("studybooks://library"))
    assertEquals("library", BooksRepo.screenRequest.value)
    assertFalse(open("studybooks://settings"))
    assertFalse(open("https://reader.example/book/gutenberg:84"))
    assertFalse(open("studybooks://book"))
  }
}
