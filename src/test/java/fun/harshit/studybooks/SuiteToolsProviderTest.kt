package `fun`.harshit.studybooks

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import `fun`.harshit.studybooks.data.Anno
import `fun`.harshit.studybooks.data.BookAnnos
import `fun`.harshit.studybooks.data.BookFiles
import `fun`.harshit.studybooks.data.BookPrefs
import `fun`.harshit.studybooks.data.BookProgress
import `fun`.harshit.studybooks.data.BookStats
import `fun`.harshit.studybooks.data.BookSync
import `fun`.harshit.studybooks.data.BooksRepo
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.data.WebBooks
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SuiteToolsProviderTest {
  private fun call(method: String, arg: String?, args: String?): Bundle {
    // Arguments travel as a JSON string under the "args" extra. With none, no extras Bundle is
    // sent at all.
    val extras = args?.let { Bundle().apply { putString("args", it) } }
    return RuntimeEnvironment.getApplication().contentResolver
      .call(Uri.parse("content://fun.harshit.studybooks.tools"), method, arg, extras)!!
  }

  private fun run(tool: String, args: String? = null): String = call("run", tool, args).getString("text")!!

  /** A book on the phone as a TXT file, as an import or a download leaves it. */
  private fun onPhone(id: String, text: String) {
    // The file is written first and then registered. The book's entry comes from the repository's
    // cache, or else from a blocking fetch, and its size is the text's char count.
    File(BookFiles.dir(), BookFiles.safe(id) + ".txt").writeText(text)
    BookFiles.add(LocalBook(BooksRepo.find(id) ?: runBlocking { BooksRepo.item(id) }, "txt", text.length.toLong(), 1L))
  }

  @Test
  fun describeAndListNameEveryToolWithItsParams() {
    val tools = Json.parseToJsonElement(call("describe", null, null).getString("json")!!).jsonArray.map { it.jsonObject }
    // The count pins the tool set, and list must give the same names in describe's order.
    assertEquals(24, tools.size)
    assertEquals(tools.map { it["name"]!!.jsonPrimitive.content }, call("list", null, null).getStringArray("tools")!!.toList())
    val open = tools.single { it["name"]!!.jsonPrimitive.content == "books_open" }
    assertEquals("write", open["sensitivity"]!!.jsonPrimitive.content)
    val params = open["params"]!!.jsonObject
    assertEquals(listOf("id", "chapter"), params.keys.toList())
    assertEquals(listOf(true, false), params.values.map { it.jsonObject["required"]!!.jsonPrimitive.boolean })
    assertEquals("integer", params["chapter"]!!.jsonObject["type"]!!.jsonPrimitive.content)
  }

  @Test
  fun aWrongToolOrArgumentIsAnsweredAndNothingRuns() {
    // An unknown tool's answer lists the available tools, starting with books_summary and
    // books_search.
    assertTrue(run("books_fly", "{}").startsWith("Unknown tool books_fly. Available: books_summary, books_search, "))
    assertEquals("Unknown method open. Use run, list or describe.", call("open", "books_open", null).getString("text"))
    // Errors come back as text answers, not exceptions: a missing argument, a non-object args and
    // an unknown setting each get their own message.
    assertEquals("Missing required argument value: New value", run("books_set_setting", """{"key":"size"}"""))
    assertEquals("args must be a JSON object.", run("books_set_setting", "[1]"))
    assertEquals("Unknown setting colour. Settings: font, size, spacing, margin, theme, align, spread, keep_screen_on, " +
      "page_animation, volume_keys, free_only, read_aloud_speed.", run("books_set_setting", """{"key":"colour","value":"red"}"""))
  }

  @Test
  fun aBookFoundDownloadedReadSearchedAndDeleted() {
    StandIns.start()
    BooksRepo.screens.incrementAndGet() // a books screen is open
    assertTrue(run("books_search", """{"q":"frankenstein"}""").contains("gutenberg:84 | Frankenstein"))
    assertEquals("Downloading Pride and Prejudice as epub. It will show in books_downloaded when done.",
      run("books_download", """{"id":"gutenberg:1342"}"""))
    // The download runs in the background. This polls until the file is registered and no download
    // is reported running, failing after a minute.
    val end = System.currentTimeMillis() + 60_000
    while (BookFiles.local("gutenberg:1342") == null || run("books_download_status") != "No downloads running.") {
      check(System.currentTimeMillis() < end); Thread.sleep(100)
    }
    val downloaded = run("books_downloaded")
    assertTrue(downloaded, downloaded.contains("• gutenberg:1342 | Pride and Prejudice | epub "))
    val library = run("books_library")
    assertTrue(library, library.contains("• gutenberg:1342 | Pride and Prejudice | Jane Austen (1813)"))
    val id = """"id":"gutenberg:1342""""
    // Contents number chapters from 1, so chapter 3 below is the text chapter titled "Chapter 2".
    assertEquals("1. Cover\n2. Chapter 1\n3. Chapter 2\n4. About this edition", run("books_contents", "{$id}"))
    val text = run("books_read_text", """{$id,"chapter":3}""")
    assertTrue(text, text.startsWith("Chapter 3: Chapter 2\n") && text.contains("At the first ball his proud friend"))
    // The match is shown in brackets with text around it, cut off with an ellipsis.
    assertEquals("• ch 3: … first ball his proud friend refuses to [dance], and Elizabeth, who overhears his remar…",
      run("books_search_in", """{$id,"q":"dance"}"""))
    assertEquals("Deleted.", run("books_delete", "{$id}"))
    // After the delete, a tool that needs the file answers that the book is not on the phone.
    assertEquals("That book is not on the phone.", run("books_contents", "{$id}"))
  }

  @Test
  fun readingStateBookmarksAndHighlights() {
    onPhone("gutenberg:11", "Down the rabbit hole.\n\nCuriouser and curiouser.")
    // Chapter 0 is reported as chapter 1 and 0.4 as 40%. The last value, 5, is where the bookmark
    // added below starts, giving the span 5 to 6.
    BookProgress.put("gutenberg:11", 0, 0.5f, 0.4f, 5)
    assertEquals("Alice's Adventures in Wonderland: 40% (chapter 1)", run("books_progress", """{"id":"gutenberg:11"}"""))
    assertEquals("Alice's Adventures in Wonderland (gutenberg:11) by Lewis Carroll: 40%, chapter 1.", run("books_current"))
    assertEquals("Bookmarked chapter 1.", run("books_add_bookmark", """{"id":"gutenberg:11","note":"the hole"}"""))
    val bm = BookAnnos.list("gutenberg:11").single()
    assertEquals(listOf(5, 6), listOf(bm.s, bm.e))
    assertEquals("• ${bm.id} | bookmark ch 1 | Chapter 1 | note: the hole", run("books_bookmarks", """{"id":"gutenberg:11"}"""))
    // A highlight made in the reader, then deleted by another app.
    val hl = Anno(BookAnnos.newId(), "hl", 0, 23, 32, "Curiouser", 1, "", 2L)
    // Added straight to BookAnnos, as the reader would, so the tools see an annotation they did
    // not create.
    BookAnnos.add("gutenberg:11", hl)
    assertEquals("• ${hl.id} | highlight ch 1 | Curiouser", run("books_highlights", """{"id":"gutenberg:11"}"""))
    assertEquals("Deleted.", run("books_delete_annotation", """{"id":"gutenberg:11","annotation":"${hl.id}"}"""))
    assertEquals("No highlights.", run("books_highlights", """{"id":"gutenberg:11"}"""))
    // Deleting the highlight leaves the bookmark in place.
    assertEquals(listOf(bm.id), BookAnnos.list("gutenberg:11").map { it.id })
    // A second delete of the same id is answered, not thrown.
    assertEquals("No such annotation.", run("books_delete_annotation", """{"id":"gutenberg:11","annotation":"${hl.id}"}"""))
    WebBooks.put(BooksRepo.find("gutenberg:1342") ?: runBlocking { BooksRepo.item("gutenberg:1342") }, "https://reader.example/p", 0)
    assertEquals("• gutenberg:1342 | Pride and Prejudice", run("books_web_reading"))
  }

  @Test
  fun settingsAreSetAndReadBackWithStatsAndStatus() {
    // The key matches regardless of case. The answer echoes 40, while the stored size reads 34.
    assertEquals("Set size to 40.", run("books_set_setting", """{"key":"SIZE","value":"40"}"""))
    assertEquals(34, BookPrefs.size)
    assertEquals("Set theme to sepia.", run("books_set_setting", """{"key":"theme","value":"sepia"}"""))
    // An unknown theme is answered with the list of themes, and the settings below still show
    // sepia.
    assertEquals("Themes: " + BookPrefs.THEMES.joinToString(), run("books_set_setting", """{"key":"theme","value":"plaid"}"""))
    val settings = run("books_settings")
    assertTrue(settings, settings.contains("size=34,") && settings.contains("theme=Sepia,"))
    // 600 seconds shows as 10 minutes today, the last of the seven daily figures.
    BookStats.add(600)
    assertTrue(run("books_stats").startsWith("Today 10 min, last 7 days 10 min (0,0,0,0,0,0,10), streak "))
    val summary = run("books_summary")
    assertTrue(summary, summary.contains(" 10 min read today, streak "))
    // With no book open in the reader, read aloud is not asked for.
    assertEquals("No book is open.", run("books_read_aloud"))
    assertEquals("Open a book in the reader first (books_open).", run("books_read_aloud", """{"action":"start"}"""))
    assertNull(BooksRepo.ttsRequest.value)
  }

  @Test
  fun openShowsTheBookAtItsChapterInTheRunningApp() {
    StandIns.start()
    val app = RuntimeEnvironment.getApplication()
    onPhone("gutenberg:84", "Letters.\n\nThe student.\n\nThe creature.")
    val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
    ScreenDump.await("Classics")
    // The tool starts an activity with a link rather than changing the screen itself. The chapter
    // goes in the query and the id's colon is escaped.
    assertEquals("Opened the Books tab on gutenberg:84, chapter 3.", run("books_open", """{"id":"gutenberg:84","chapter":3}"""))
    val link = shadowOf(app).nextStartedActivity
    assertEquals("studybooks://book/gutenberg%3A84?chapter=3", link.dataString)
    activity.newIntent(link) // the system hands the link to the running activity (single top)
    ScreenDump.await("Close book") // the book shows in the reader
    // The reader takes the request: progress reaches zero-based chapter 2 and the chapter request
    // is cleared.
    ScreenDump.waitFor("chapter 3") { BookProgress.get("gutenberg:84")?.chapter == 2 }
    assertNull(BooksRepo.chapterRequest)
    activity.pause().stop().destroy() // the reader closes, as when the app goes, for the next test
    // Lets the work started by the teardown finish before the next test.
    ScreenDump.settle()
  }

  @Test
  fun aToolRunTakesTheSiblingsTokenAndWithoutOneSyncSaysSignedOut() {
    // No sign-in app: the tools run signed out, and sync says so.
    run("books_summary")
    // With no provider from the sign-in app, a tool run leaves BooksEnv without a token.
    assertNull(BooksEnv.token)
    runBlocking { BookSync.sync(force = true) }
    assertEquals("Not signed in to the server", BookSync.failure)
    // Sync fails with the signed-out reason, and the status tool reports Offline.
    assertTrue(run("books_sync_status").startsWith("Offline"))
    // The sign-in app's provider answers: the next run takes its token and the device id.
    StandIns.start()
    run("books_sync_status")
    assertEquals(StandIns.TOKEN, BooksEnv.token)
    assertEquals("com.example.leetcodecompanion", BooksEnv.identity.tokenSource)
    assertEquals("tablet-7", BooksEnv.identity.prefs.getString("deviceId"))
  }
}
