/*
 * Uploads a local text file through BookUpload. The upload fails with an IOException until a token
 * is resolved, and once sent the file becomes the only book in the owner's server library.
 */
package `fun`.harshit.studybooks.data

import android.net.Uri
import `fun`.harshit.studybooks.BooksEnv
import `fun`.harshit.studybooks.StandIns
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class BookUploadTest {
  @Test
  fun uploadedFileShowsInTheOwnersLibrary() = runBlocking {
    StandIns.start()
    val file = File(BooksEnv.app.cacheDir, "Field_Notes-2026.txt").apply { writeText("Birds seen at the lake.\n\nA heron, two coots.") }
    val failed = runCatching { BookUpload.send(BooksEnv.app, Uri.fromFile(file)) }.exceptionOrNull()
    assertTrue(failed is IOException && failed.message!!.startsWith("No API token"))

    BooksEnv.resolveToken()
    BookUpload.send(BooksEnv.app, Uri.fromFile(file))
    // The uploaded book has txt as its only format and takes its title from the file name.
    // BooksRepo.find resolves it by id.
    val mine = BooksRepo.serverLibrary().single()
    assertEquals("txt", mine.bestEdition.fileFormats.single())
    assertTrue(mine.title.contains("Field"))
    assertEquals(mine.title, BooksRepo.find(mine.id)?.title)
  }
}
