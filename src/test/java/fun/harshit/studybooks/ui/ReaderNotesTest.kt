package `fun`.harshit.studybooks.ui

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.webkit.WebView
import `fun`.harshit.studybooks.MainActivity
import `fun`.harshit.studybooks.ScreenDump
import `fun`.harshit.studybooks.StandIns
import `fun`.harshit.studybooks.data.BookAnnos
import `fun`.harshit.studybooks.data.BookFiles
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.data.parseBook
import `fun`.harshit.studybooks.start.AppLauncher
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import stubs.BooksServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The paged reader's selection bar, highlights, notes, bookmarks, links, search and hand-offs, with the test playing the page engine. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = [AppLauncher.ScriptLog::class])
abstract class ReaderPlay {
  /**
   * One value serves as the book's JSON id, the path of the launch link, the key of BookAnnos
   * lists and, through BookFiles.safe, the file name.
   */
  protected val id = "mine:alice"
  /**
   * Set only by open; leave() reads it after every test, so a test that never calls open fails in
   * teardown with an uninitialized lateinit.
   */
  protected lateinit var activity: ActivityController<MainActivity>
  /**
   * Set by open; synced builds its request from this server's url.
   */
  protected lateinit var server: BooksServer

  /** The annotations the server holds, once the sync sent them: colour and note of each id. */
  protected fun synced(): String = (URL(server.url() + "/actions/books/annotations").openConnection() as HttpURLConnection)
    .apply { setRequestProperty("Authorization", "Bearer " + StandIns.TOKEN) }.inputStream.reader().readText()

  /**
   * Depth-first walk that collects WebViews in child order; a WebView's own children are not
   * searched.
   */
  protected fun views(v: View): List<WebView> =
    if (v is WebView) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()
  /**
   * Reads WindowManagerGlobal's private mViews list by reflection, so it reaches every window
   * root, including sheets outside the activity's decor view; webSheet depends on this.
   */
  protected fun webs() = ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews").flatMap { views(it) }
  /**
   * Evaluated on each access, so after a section change it picks up whichever WebView is first
   * under the decor view at that moment.
   */
  protected val page get() = activity.get().window.decorView.let { views(it).first() }
  protected val log get() = Shadow.extract<AppLauncher.ScriptLog>(page)
  /**
   * Calling this object's methods plays the page calling back into the app.
   */
  protected val engine get() = log.getJavascriptInterface("Android") as ReaderBridge

  /** The book on the phone: an EPUB of two chapters (after the cover) with a link from the first into the second. */
  protected fun store() {
    // The audiobook entry is what "Listen from here" later opens; !! fails the test at once if
    // parseBook rejects the JSON.
    val item = parseBook(buildJsonObject {
      put("id", id); put("title", "Alice"); put("author", "Lewis Carroll")
      put("audiobook", buildJsonObject { put("id", "ab:alice"); put("title", "Alice, read aloud") })
    })!!
    // Named from BookFiles.safe(id); ReaderLinksTest builds the extracted chapter path from the
    // same prefix plus "_x".
    val f = File(BookFiles.dir(), "${BookFiles.safe(id)}.epub")
    ZipOutputStream(f.outputStream()).use { z ->
      fun put(name: String, text: String) { z.putNextEntry(ZipEntry(name)); z.write(text.toByteArray()); z.closeEntry() }
      put("META-INF/container.xml", """<container><rootfiles><rootfile full-path="OEBPS/book.opf"/></rootfiles></container>""")
      put("OEBPS/book.opf", """<package xmlns:dc="http://purl.org/dc/elements/1.1/"><metadata><dc:title>Alice</dc:title></metadata>
        <manifest><item id="c1" href="c1.xhtml" media-type="application/xhtml+xml"/><item id="c2" href="c2.xhtml" media-type="application/xhtml+xml"/></manifest>
        <spine><itemref idref="c1"/><itemref idref="c2"/></spine></package>""")
      // The href c2.xhtml#pool is the cross-chapter link ReaderLinksTest follows, and this
      // paragraph holds the "white rabbit" text that the selections and the search use.
      put("OEBPS/c1.xhtml", """<html><body><h1>Down the Rabbit-Hole</h1><p>Alice saw a white rabbit. <a href="c2.xhtml#pool">On</a></p></body></html>""")
      put("OEBPS/c2.xhtml", """<html><body><h1>The Pool of Tears</h1><p id="pool">The rabbit came back in a hurry.</p></body></html>""")
    }
    // Runs after the zip is closed, so f.length() is the finished file's size.
    BookFiles.add(LocalBook(item, "epub", f.length(), 1L))
  }

  /** Opens the book in the reader and finishes its page load, as the WebView would. */
  protected fun open() {
    // Started before the activity, so shelf loading and annotation sync reach it.
    server = StandIns.start()
    store()
    // setup() takes the activity through create, start and resume with the VIEW intent, as a
    // tapped link would.
    activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("studybooks://book/$id"))).setup()
    // The reader's "Reader settings" label must be on screen before the page load is finished.
    ScreenDump.await("Reader settings")
    loaded()
  }

  /**
   * Called again after each section change, because the reader loads a new page and waits for
   * these two callbacks before it sends further scripts.
   */
  protected fun loaded() {
    log.webViewClient.onPageFinished(page, "file:///")
    ScreenDump.settle()
    engine.onState(1, 0, 1, 0, 100)
    ScreenDump.settle()
  }

  protected fun select(text: String) {
    // Offsets run from 10 to 10 plus the text length, so "a white rabbit" (14 characters) gives
    // s=10 and e=24, as the first test checks; the four floats are fixed numbers.
    engine.onSel(text, 10, 10 + text.length, 20f, 300f, 200f, 320f)
    // "Translate" shows only once the selection bar is up.
    ScreenDump.await("Translate")
  }

  protected fun bar(label: String) {
    // The bars hide after a while; a tap on the page is sent only when the label is missing, then
    // the test waits for it.
    if (label !in ScreenDump.texts()) { engine.onTap(); ScreenDump.await(label) }
    ScreenDump.tap(label)
  }

  @After
  fun leave() = activity.pause().stop().destroy().let {}

  protected fun close() { ScreenDump.tap("Close"); ScreenDump.settle() }

  protected fun webSheet(): String {
    ScreenDump.await("Close")
    return webs().mapNotNull { Shadow.extract<AppLauncher.ScriptLog>(it).lastLoadedUrl }.last { it.startsWith("http") }
  }

  protected fun shared(): String {
    // nextStartedActivity removes the intent from the shadow's queue, so each call consumes one
    // started activity.
    val chooser = shadowOf(activity.get()).nextStartedActivity
    // The share goes through a chooser, so the text sits in the wrapped EXTRA_INTENT, not in the
    // chooser itself.
    return (chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!).getStringExtra(Intent.EXTRA_TEXT)!!
  }

}

/** Each class runs in its own JVM: the app's objects outlive an activity. */
class ReaderNotesTest : ReaderPlay() {
  @Test
  fun selectionHighlightsNotesDefinesCopiesAndShares() {
    open()
    select("a white rabbit")
    assertTrue(ScreenDump.texts().containsAll(listOf("Highlight 1", "Highlight 4", "Note", "Define", "Google", "Copy", "Share")))

    // "Highlight 3" stores colour 2, as the next assertion checks.
    ScreenDump.tap("Highlight 3")
    ScreenDump.settle()
    val hl = BookAnnos.list(id).single()
    assertEquals(listOf("hl", "a white rabbit", "2", "10", "24"), listOf(hl.type, hl.text, "${hl.color}", "${hl.s}", "${hl.e}"))
    // The highlight script carries the id, both offsets and the colour in one JSON object.
    assertTrue(log.scripts.last { it.startsWith("bk.setHl") }.contains("\"id\":\"${hl.id}\",\"s\":10,\"e\":24,\"c\":2"))
    // waitFor polls the server until the background sync has posted the highlight.
    ScreenDump.waitFor("the highlight synced") { synced().contains("\"id\":\"${hl.id}\",\"type\":\"hl\"") }

    // Plays a tap on an existing highlight, which opens its editor.
    engine.onAnno(hl.id)
    ScreenDump.await("Remove highlight")
    ScreenDump.tap("Green")
    ScreenDump.type("late again", label = "Note")
    ScreenDump.tap("Save")
    ScreenDump.settle()
    // Green stores colour 1 and the note in the same annotation; the list still holds exactly one.
    assertEquals(listOf(1, "late again"), BookAnnos.list(id).single().let { listOf(it.color, it.note) })
    assertTrue(log.scripts.last { it.startsWith("bk.setHl") }.contains("\"c\":1"))
    ScreenDump.waitFor("the edit synced") { synced().contains("\"note\":\"late again\"") }
    engine.onAnno(hl.id)
    ScreenDump.await("Remove highlight")
    ScreenDump.tap("Remove highlight")
    ScreenDump.settle()
    assertTrue(BookAnnos.list(id).isEmpty())
    // Removal counts as synced once the id is gone from the server's list.
    ScreenDump.waitFor("the removal synced") { !synced().contains(hl.id) }

    select("Alice")
    ScreenDump.tap("Note")
    ScreenDump.await("Add a note")
    ScreenDump.type("who is she?", label = "Your note")
    ScreenDump.tap("Save")
    ScreenDump.settle()
    assertEquals(listOf("hl", "Alice", "who is she?"), BookAnnos.list(id).single().let { listOf(it.type, it.text, it.note) })

    // "Wonderland" is not in the book; onSel alone decides what the selection is.
    select("Wonderland")
    ScreenDump.tap("Define")
    ScreenDump.await("a place or scene of great or strange beauty or wonder")
    ScreenDump.tap("More on Google")
    assertEquals("https://www.google.com/search?q=define+Wonderland", webSheet())
    close()
    select("Alice")
    ScreenDump.tap("Define")
    // For "Alice" the test waits for no definition and reads the search sheet straight away.
    assertEquals("https://www.google.com/search?q=define+Alice", webSheet())
    close()
    select("white rabbit")
    ScreenDump.tap("Translate")
    // startsWith, so anything the url carries after the text does not matter.
    assertTrue(webSheet().startsWith("https://translate.google.com/?sl=auto&tl=en&op=translate&text=white+rabbit"))
    close()

    select("white rabbit")
    ScreenDump.tap("Copy")
    ScreenDump.settle()
    val clip = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    assertEquals("white rabbit", clip.primaryClip!!.getItemAt(0).text)
    select("white rabbit")
    ScreenDump.tap("Share")
    ScreenDump.settle()
    // The shared text is the selection in curly quotes, a newline, an em dash and the book's
    // title.
    assertEquals("\u201cwhite rabbit\u201d\n\u2014 Alice", shared())
  }

}

class ReaderLinksTest : ReaderPlay() {
  @Test
  fun linksBookmarksNotesSheetExportSearchAndListen() {
    open()
    engine.onLink("https://example.org/rabbit", "https://example.org/rabbit")
    assertEquals("https://example.org/rabbit", webSheet())
    close()
    // A fragment-only link stays in the current section and becomes a single goId script.
    engine.onLink("#top", "file:///x#top")
    ScreenDump.settle()
    assertEquals("bk.goId(\"top\")", log.scripts.last())
    // A file url into the other chapter moves the reader to section 2, and only after loaded() has
    // finished that page is goId("pool") sent.
    engine.onLink("c2.xhtml#pool", "file://${BookFiles.dir()}/${BookFiles.safe(id)}_x/OEBPS/c2.xhtml#pool")
    ScreenDump.await("Section 2")
    loaded()
    assertTrue(log.scripts.contains("bk.goId(\"pool\")"))

    bar("Bookmark this page")
    // The bookmark asks the page for its text by evaluateJavascript; the answer comes back as a
    // JSON string literal, and the stored text has no quotes.
    log.lastEvaluatedJavascriptCallback.onReceiveValue("\"The rabbit came back\"")
    ScreenDump.await("Bookmarked page")
    // ch is 2, the section the pool link led to.
    assertEquals(listOf("bm", "2", "The rabbit came back"), BookAnnos.list(id).single().let { listOf(it.type, "${it.ch}", it.text) })
    // The same button now reads "Remove bookmark" and deletes it.
    bar("Remove bookmark")
    ScreenDump.settle()
    assertTrue(BookAnnos.list(id).isEmpty())

    bar("Bookmark this page")
    log.lastEvaluatedJavascriptCallback.onReceiveValue("\"The rabbit came back\"")
    ScreenDump.await("Bookmarked page")
    select("white rabbit")
    ScreenDump.tap("Highlight 1")
    ScreenDump.settle()
    bar("Notes and bookmarks")
    ScreenDump.await("Highlights")
    assertTrue(ScreenDump.texts().containsAll(listOf("All", "Notes", "Bookmarks", "white rabbit", "The rabbit came back")))
    ScreenDump.tap("Export as Markdown")
    assertTrue(shared().contains("## Highlights\n\n> white rabbit"))
    // The Bookmarks filter hides the highlight, so the Delete that follows removes only the
    // bookmark.
    ScreenDump.tap("Bookmarks")
    ScreenDump.settle()
    assertTrue("white rabbit" !in ScreenDump.texts())
    ScreenDump.tap("Delete")
    ScreenDump.settle()
    assertEquals(listOf("hl"), BookAnnos.list(id).map { it.type })
    ScreenDump.tap("All")
    ScreenDump.settle()
    ScreenDump.tap("white rabbit")
    ScreenDump.settle()
    // Tapping a highlight in the list jumps to its stored start offset, 10.
    assertEquals("bk.goOff(10)", log.scripts.last())

    bar("Search in the book")
    ScreenDump.await("Search in this book")
    // The trailing space is trimmed before the query reaches bk.find.
    ScreenDump.type("rabbit ", label = "Word or phrase")
    ScreenDump.await("3 matches")
    ScreenDump.tap("Section 1")
    ScreenDump.settle()
    loaded()
    // Tapping a result opens that section, and the find script is sent only after its page has
    // finished loading.
    assertTrue(log.scripts.contains("bk.find(\"rabbit\",1)"))

    bar("More options")
    ScreenDump.await("Export notes")
    ScreenDump.tap("Export notes")
    assertTrue(shared().contains("## Highlights\n\n> white rabbit"))
    bar("More options")
    ScreenDump.await("Listen from here")
    ScreenDump.tap("Listen from here")
    // The audiobook id is URL-encoded in the path (":" becomes %3A), and the chapter comes from
    // the current section.
    assertEquals("studymedia://audiobook/ab%3Aalice?chapter=1", shadowOf(activity.get()).nextStartedActivity.dataString)
    ScreenDump.await("Opening chapter 1 in Keel Media")
  }
}
