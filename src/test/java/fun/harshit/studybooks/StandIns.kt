package `fun`.harshit.studybooks

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.BooksServer
import stubs.LauncherBooksProvider
import stubs.LauncherIsland
import stubs.TokenProvider

/** What the start does before the app runs: the server stand-in up, the other apps' stand-ins registered, the app pointed at them. */
object StandIns {
  const val TOKEN = "owner-token"
  const val LAUNCHER = "com.example.studylauncher"

  fun start(signedIn: Boolean = true): BooksServer = BooksServer.start(TOKEN).also { apps(signedIn, it.url()) }

  /** The app pointed at the server at [origin] and the other apps' stand-ins registered; signed out, the sign-in app has no token provider. */
  fun apps(signedIn: Boolean, origin: String) {
    BooksEnv.kvPut("books_server", origin)
    if (signedIn) Robolectric.buildContentProvider(TokenProvider::class.java).create(TokenProvider.AUTHORITY)
    Robolectric.buildContentProvider(LauncherBooksProvider::class.java).create(LauncherBooksProvider.AUTHORITY)
    TokenProvider.signIn(if (signedIn) TOKEN else null, "tablet-7")
    // The launcher app is installed, with the home activity that Settings' "Open Keel" opens.
    val home = ComponentName(LAUNCHER, "$LAUNCHER.Home")
    val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    pm.addActivityIfNotPresent(home)
    pm.addIntentFilterForActivity(home, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    LauncherIsland.register(BooksEnv.app)
  }
}
