package `fun`.harshit.studybooks.ui

import android.net.Uri
import `fun`.harshit.studybooks.BooksEnv
import `fun`.harshit.studybooks.MainActivity
import `fun`.harshit.studybooks.ScreenDump
import `fun`.harshit.studybooks.StandIns
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class UploadTest {
  @Test
  fun sendsThePickedFileToTheServerSaysWhenItIsRefusedAndOpensTheUploadPage() {
    val server = StandIns.start()
    // The server names an upload after its file name, with dashes and underscores made spaces and
    // the extension dropped, so this file shows as "garden log".
    val log = File(BooksEnv.app.cacheDir, "garden-log.html").apply { writeText("<h1>Garden Log</h1><p>Tomatoes on the fourth of May.</p>") }
    val scan = File(BooksEnv.app.cacheDir, "scan.xyz").apply { writeText("just bytes") }
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
    ScreenDump.await("Classics")
    ScreenDump.tap("Phone")
    ScreenDump.tap("Send a file to your server")
    ScreenDump.pick(activity.get(), log)
    ScreenDump.await("Sent to your server")
    ScreenDump.tap("Send a file to your server")
    ScreenDump.pick(activity.get(), scan)
    ScreenDump.await("The server answered 400.")

    ScreenDump.tap("Upload from your PC")
    assertEquals(Uri.parse(server.url() + "/books-upload"), shadowOf(activity.get()).nextStartedActivity.data)
    ScreenDump.tap("Library")
    ScreenDump.await("garden log")
  }
}
