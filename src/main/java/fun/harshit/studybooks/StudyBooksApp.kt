package `fun`.harshit.studybooks

import android.app.Application
import androidx.work.Configuration
import `fun`.harshit.studybooks.data.CrashLog
import `fun`.harshit.studybooks.sync.BooksIngest

class StudyBooksApp : Application(), Configuration.Provider {
  // WorkManager starts on demand with this: the capture sync's drain runs through it.
  override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()

  override fun onCreate() {
    super.onCreate()
    BooksEnv.init(this)
    BooksIngest.init(this)
    CrashLog.install(this)
  }
}
