package `fun`.harshit.studybooks

import org.robolectric.Robolectric
import stubs.BooksServer
import stubs.LauncherBooksProvider
import stubs.LauncherIsland
import stubs.TokenProvider

/** What the start does before the app runs: the server stand-in up, the other apps' stand-ins registered, the app pointed at them. */
object StandIns {
  const val TOKEN = "owner-token"

  fun start(signedIn: Boolean = true): BooksServer {
    val server = BooksServer.start(TOKEN)
    BooksEnv.kvPut("books_server", server.url())
    Robolectric.buildContentProvider(TokenProvider::class.java).create(TokenProvider.AUTHORITY)
    Robolectric.buildContentProvider(LauncherBooksProvider::class.java).create(LauncherBooksProvider.AUTHORITY)
    TokenProvider.signIn(if (signedIn) TOKEN else null, "tablet-7")
    LauncherIsland.register(BooksEnv.app)
    return server
  }
}
