package `fun`.harshit.studybooks

import android.net.Uri
import android.os.Bundle
import `fun`.harshit.studybooks.data.BookPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SuiteToolsProviderTest {
  private fun run(tool: String, args: String?): String {
    val extras = args?.let { Bundle().apply { putString("args", it) } }
    return RuntimeEnvironment.getApplication().contentResolver
      .call(Uri.parse("content://fun.harshit.studybooks.tools"), "run", tool, extras)!!.getString("text")!!
  }

  @Test
  fun otherAppsRunTheBooksTools() {
    val names = RuntimeEnvironment.getApplication().contentResolver
      .call(Uri.parse("content://fun.harshit.studybooks.tools"), "list", null, null)!!.getStringArray("tools")!!
    assertTrue(names.contains("books_set_setting") && names.contains("books_search"))
    assertEquals("Set size to 40.", run("books_set_setting", """{"key":"SIZE","value":"40"}"""))
    assertEquals(34, BookPrefs.size)
    assertEquals("Missing required argument value: New value", run("books_set_setting", """{"key":"size"}"""))
    assertEquals("args must be a JSON object.", run("books_set_setting", "[1]"))
    assertTrue(run("books_search", """{"q":"frankenstein"}""").contains("gutenberg:84 | Frankenstein"))
  }
}
