package `fun`.harshit.studybooks.data

import android.app.Application
import android.os.Build
import android.util.Log
import android.webkit.WebView
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Minimal on-device log sink — no third-party SDK. Errors and uncaught
 *  exceptions go to filesDir/problems.log; recent events are kept in a ring
 *  buffer mirrored to filesDir/bookpager.log. */
object CrashLog {
    private var dir: File? = null
    /** Ring buffer of recent in-app events. Flushed to bookpager.log on
     *  each new line (throttled). */
    private const val MAX_LINES = 200
    private val lines = ArrayDeque<String>()
    private var lastFlush = 0L
    private var installed = false
    /** Separate file for the error log (persists across launches). */
    private fun errFile(): File? = dir?.let { File(it, "problems.log") }

    private fun logFile(): File? = dir?.let { File(it, "bookpager.log") }

    private fun stamp(): String =
        SimpleDateFormat("MM-dd HH:mm:ss", Locale.US).format(Date())

    /** Append a line to the ring buffer (and to the on-disk log, throttled). */
    fun log(m: String) {
        synchronized(lines) {
            lines.addLast("${stamp()} $m")
            while (lines.size > MAX_LINES) lines.removeFirst()
        }
        flush(false)
    }

    private fun flush(force: Boolean) {
        val now = System.currentTimeMillis()
        // At most one write every 2 s unless forced. Lines logged in between reach disk only on a
        // later log, error or report.
        if (!force && now - lastFlush < 2000) return
        lastFlush = now
        val f = logFile() ?: return
        runCatching {
            val snapshot = synchronized(lines) { lines.joinToString("\n") }
            // The whole file is rewritten from the buffer, so it never holds more than MAX_LINES
            // lines.
            f.writeText(snapshot)
        }
    }

    /** Record an error line for later export. The throwable adds its stack
     *  trace to the error log and its class + message to the ring buffer. */
    fun error(what: String, e: Throwable? = null) {
        // Before install, dir is null, so nothing is recorded, not even the buffer line below.
        val f = errFile() ?: return
        runCatching {
            val body = buildString {
                append(stamp()); append(" v0.4.0 ").append(what)
                if (e != null) { append('\n'); append(Log.getStackTraceString(e).take(3000)) }
                append("\n\n")
            }
            val prior = if (f.exists()) f.readText() else ""
            // Only the last 40,000 characters survive, so the oldest entries drop first and a cut
            // may land mid-line.
            f.writeText((prior + body).takeLast(40_000))   // bounded tail
        }
        log("ERROR $what ${e?.javaClass?.simpleName ?: ""} ${e?.message?.take(120) ?: ""}")
        flush(true)
    }

    fun hasProblems(): Boolean { val f = errFile() ?: return false; return f.exists() && f.length() > 0L }
    fun clear() { runCatching { errFile()?.delete() }
        synchronized(lines) { lines.clear() }
        runCatching { logFile()?.delete() } }

    /** Install the sink. No-op after the first call. Uncaught exceptions are
     *  recorded, then passed on to the previous default handler. */
    fun install(app: Application) {
        // A second call returns here, so the handler is never chained onto itself.
        if (installed) return
        installed = true
        dir = app.filesDir
        // Reload the previous session's log lines.
        runCatching {
            logFile()?.takeIf { it.exists() }?.let { f ->
                val all = f.readLines()
                val keep = if (MAX_LINES >= all.size) all else all.subList(all.size - MAX_LINES, all.size)
                synchronized(lines) { lines.addAll(keep) }
            }
        }
        val prev = Thread.getDefaultUncaughtExceptionHandler()
        // The crash is recorded before forwarding. runCatching keeps a failed write from blocking
        // the previous handler.
        Thread.setDefaultUncaughtExceptionHandler { th, e ->
            runCatching { error("CRASH in thread ${th.name}", e); flush(true) }
            prev?.uncaughtException(th, e)
        }
    }

    fun deviceInfo(): String =
        "Keel Books 0.4.0 (10)\n${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE}"

    /** The full device + problems + recent-log report, as one string. WebView
     *  and heap details add context when something depends on them. */
    fun report(header: Boolean = true): String {
        // A forced flush makes the disk log match the buffer being reported.
        flush(true)
        val sb = StringBuilder()
        if (header) sb.append(deviceInfo()).append('\n')
        runCatching { sb.append("WebView ${WebView.getCurrentWebViewPackage()?.versionName}\n") }
        val rt = Runtime.getRuntime()
        // Integer division by 1048576 bytes truncates: 5,000,000 used bytes shows as 4 MB.
        sb.append("Heap ${(rt.totalMemory() - rt.freeMemory()) / 1048576} of ${rt.maxMemory() / 1048576} MB\n\n")
        sb.append("== Problems\n")
        // Only the last 12,000 characters are included; a missing or blank file reads "none
        // recorded".
        sb.append(errFile()?.takeIf { it.exists() }?.readText()?.takeLast(12_000)?.takeIf { it.isNotBlank() } ?: "none recorded\n")
        sb.append("\n== Last reader log lines\n")
        sb.append(synchronized(lines) { lines.joinToString("\n") })
        return sb.toString()
    }
}
