// Stands in for the study launcher app's look provider (authority com.example.studylauncher.suite)
// that DsEnvironment reads: `/theme` answers one row with the columns name (the skin, `default` or
// `clarity`), dark (1 or 0) and accent (an ARGB colour). The look is whatever the start or a test
// sets with [LauncherThemeProvider.look], as when the person changes the theme in the launcher; with
// none set the cursor has no row.
package stubs

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

class LauncherThemeProvider : ContentProvider() {

    companion object {
        const val AUTHORITY = "com.example.studylauncher.suite"

        @Volatile private var row: Array<Any>? = null

        /** Sets the look the launcher shares; a null [name] shares none. */
        @JvmStatic
        fun look(name: String?, dark: Boolean, accent: Int) {
            row = name?.let { arrayOf(it, if (dark) 1 else 0, accent) }
        }
    }

    override fun onCreate(): Boolean = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor? {
        if (uri.path != "/theme") return null
        val c = MatrixCursor(arrayOf("name", "dark", "accent"))
        row?.let { c.addRow(it) }
        return c
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int = 0
}
