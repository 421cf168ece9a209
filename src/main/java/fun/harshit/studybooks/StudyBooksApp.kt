package `fun`.harshit.studybooks

import android.app.Application
import `fun`.harshit.studybooks.data.CrashLog
import `fun`.harshit.studybooks.sync.BooksIngest

class StudyBooksApp : Application() {
  override fun onCreate() {
    super.onCreate()
    BooksEnv.init(this)
    BooksIngest.init(this)
    CrashLog.install(this)
  }
}
