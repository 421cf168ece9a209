package `fun`.harshit.studybooks

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import app.ui.AppSurface
import app.ui.ProvideDsTheme
import `fun`.harshit.studybooks.data.BookSync
import `fun`.harshit.studybooks.data.LauncherShare
import `fun`.harshit.studybooks.sync.BooksIngest

/**
 * The app's single activity: hosts the Compose book home edge to edge.
 */
class MainActivity : ComponentActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    enableEdgeToEdge()
    // A link may have launched us.
    if (savedInstanceState == null) BooksLinks.handle(intent)
    setContent {
      ProvideDsTheme(null) {
        AppSurface(null, 0f) { BooksHome() }
      }
    }
  }

  /**
   * A link opened again while we're already running: take the new intent and handle it.
   */
  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    setIntent(intent)
    BooksLinks.handle(intent)
  }

  override fun onResume() {
    super.onResume(); BookSync.syncSoon()
    // Pull shared items off the main thread; sync again if any arrived.
    Thread { if (runCatching { LauncherShare.pull() }.getOrDefault(0) > 0) BookSync.syncSoon(true) }.start()
  }

  override fun onStop() { super.onStop(); BooksIngest.flush() }
}
