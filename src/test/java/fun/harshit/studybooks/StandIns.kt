package `fun`.harshit.studybooks

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.content.pm.Signature
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.testing.WorkManagerTestInitHelper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.BooksServer
import stubs.LauncherBooksProvider
import stubs.LauncherIsland
import stubs.LauncherThemeProvider
import stubs.TokenProvider

/** What the start does before the app runs: the server stand-in up, the other apps' stand-ins registered, the app pointed at them. */
object StandIns {
  const val TOKEN = "owner-token"
  const val LAUNCHER = "com.example.studylauncher"
  const val SIGN_IN = "com.example.leetcodecompanion"
  /** The key the suite's apps are signed with. */
  val SUITE_KEY = arrayOf(Signature("5375697465"))

  fun start(signedIn: Boolean = true): BooksServer = BooksServer.start(TOKEN).also { apps(signedIn, it.url()) }

  /** The app pointed at the server at [origin] and the other apps' stand-ins registered; signed out, the sign-in app has no token provider. */
  fun apps(signedIn: Boolean, origin: String) {
    BooksEnv.kvPut("books_server", origin)
    val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    // This app and the sign-in app are signed with the suite's key; the sign-in app declares the token provider.
    pm.getInternalMutablePackageInfo(BooksEnv.app.packageName).signatures = SUITE_KEY
    if (signedIn) pm.installPackage(PackageInfo().apply {
      packageName = SIGN_IN; signatures = SUITE_KEY
      providers = arrayOf(ProviderInfo().apply { authority = TokenProvider.AUTHORITY; packageName = SIGN_IN; name = TokenProvider::class.java.name })
    })
    if (signedIn) Robolectric.buildContentProvider(TokenProvider::class.java).create(TokenProvider.AUTHORITY)
    Robolectric.buildContentProvider(LauncherBooksProvider::class.java).create(LauncherBooksProvider.AUTHORITY)
    Robolectric.buildContentProvider(LauncherThemeProvider::class.java).create(LauncherThemeProvider.AUTHORITY)
    TokenProvider.signIn(if (signedIn) TOKEN else null, "tablet-7")
    // The launcher app is installed, with the home activity that Settings' "Open Keel" opens.
    val home = ComponentName(LAUNCHER, "$LAUNCHER.Home")
    pm.addActivityIfNotPresent(home)
    pm.addIntentFilterForActivity(home, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    LauncherIsland.register(BooksEnv.app)
  }

  /** The job scheduler the host lacks: WorkManager in test mode with the app's own configuration, before the app first asks for it. */
  fun jobScheduler() {
    val app = RuntimeEnvironment.getApplication()
    WorkManagerTestInitHelper.initializeTestWorkManager(app, (app as Configuration.Provider).workManagerConfiguration)
  }

  /** Each enqueued work runs as on a device once its initial delay has passed and its constraints hold; waits until each has run. */
  fun runJobs(): List<WorkInfo> {
    val app = RuntimeEnvironment.getApplication()
    val wm = WorkManager.getInstance(app)
    val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
    val enqueued = wm.getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get()
    for (w in enqueued) { driver.setInitialDelayMet(w.id); driver.setAllConstraintsMet(w.id) }
    // The work runs on the worker's own threads: it has run once it finished or was put back for a retry.
    val end = System.currentTimeMillis() + 60_000
    return enqueued.map { w ->
      var now = wm.getWorkInfoById(w.id).get()!!
      while (!now.state.isFinished && (now.state == WorkInfo.State.RUNNING || now.runAttemptCount == w.runAttemptCount) && System.currentTimeMillis() < end) {
        Thread.sleep(50); now = wm.getWorkInfoById(w.id).get()!!
      }
      now
    }
  }
}
