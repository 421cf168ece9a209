// Stands in for the sign-in app (the LeetCode companion) whose content provider shares the suite's
// token: content://com.example.leetcodecompanion.token/token answers one row with the columns
// `token` and `deviceId` that SuiteIdentity.readIdentity reads. Sign-in services are not rebuilt:
// the token and device id are whatever the start or a test sets with [TokenProvider.signIn]; with
// none set (signed out) the cursor has no row.
package stubs

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

class TokenProvider : ContentProvider() {

    companion object {
        const val AUTHORITY = "com.example.leetcodecompanion.token"

        @Volatile private var token: String? = null
        @Volatile private var deviceId: String? = null

        /** Sets the token and device id the provider shares; a null token signs out. */
        @JvmStatic
        fun signIn(token: String?, deviceId: String?) {
            this.token = token
            this.deviceId = deviceId
        }
    }

    override fun onCreate(): Boolean = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor? {
        if (uri.path != "/token") return null
        val c = MatrixCursor(arrayOf("token", "deviceId"))
        token?.let { c.addRow(arrayOf(it, deviceId)) }
        return c
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int = 0
}
