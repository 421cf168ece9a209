/*
 * Serves the app's agent tools through ContentProvider.call: "describe" returns the registry as
 * JSON, "list" returns the tool names, and "run" dispatches one tool by name with its JSON args
 * taken from extras. The query and CRUD methods do nothing. Every call gets a Bundle back, and an
 * unknown method gets a text hint.
 */
package `fun`.harshit.studybooks

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import `fun`.harshit.studybooks.data.BooksTools

class SuiteToolsProvider : ContentProvider() {
  override fun onCreate(): Boolean = true
  override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null
  override fun getType(uri: Uri): String? = null
  override fun insert(uri: Uri, values: ContentValues?): Uri? = null
  override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
  override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

  override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
    val out = Bundle()
    when (method) {
      "describe" -> {
        out.putString("json", SuiteRegistry.describe(BooksTools.tools))
        return out
      }

      "list" -> {
        out.putStringArray("tools", SuiteRegistry.names(BooksTools.tools).toTypedArray())
        return out
      }

      "run" -> {
        // Tries once to resolve the token if none is set yet. A failure here is swallowed, so the
        // tool still runs and reports its own status.
        if (BooksEnv.token == null) runCatching { BooksEnv.resolveToken() }
        out.putString("text", BooksTools.run(arg ?: "", extras?.getString("args").orEmpty()))
        return out
      }
      else -> {
        out.putString("text", "Unknown method $method. Use run, list or describe.")
        return out
      }
    }
  }
}
