package `fun`.harshit.studybooks.sync

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import app.telemetry.AnalyticsHolder
import app.telemetry.EventQueue
import app.telemetry.EventUploader
import app.telemetry.QueueStore
import app.telemetry.QueuedEvent
import app.telemetry.UploadResponse
import app.ui.LazyValueLambda
import `fun`.harshit.studybooks.BooksEnv
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

/**
 * "All data to my server": records become events in the SQLite queue, and [SyncWorker] uploads
 * them to the sync server. What was there before is sent once as a backfill; [resendAll] sends
 * everything again under fresh keys.
 */
object SyncEngine {
    private const val ENDPOINT = "/actions/sync/events"
    private lateinit var app: Application
    private var appName = ""
    private var baseUrl = ""
    private var deviceId: () -> String = { "" }
    private var token: () -> String? = { null }
    private var suiteInstalled: () -> Boolean = { false }
    private var sources: () -> List<BackfillSource> = { emptyList() }
    private var maxPayload = 15_000

    lateinit var prefs: SharedPreferences
        private set

    fun init(
        app: Application, appName: String, baseUrl: String, deviceId: () -> String,
        token: () -> String?, suiteInstalled: () -> Boolean, sources: () -> List<BackfillSource>,
    ) {
        this.app = app; this.appName = appName; this.baseUrl = baseUrl; this.deviceId = deviceId
        this.token = token; this.suiteInstalled = suiteInstalled; this.sources = sources
        prefs = app.getSharedPreferences("sync_engine", Context.MODE_PRIVATE)
        val store = QueueStore(app)
        AnalyticsHolder.store = store
        AnalyticsHolder.queue = EventQueue(store)
        AnalyticsHolder.sender = EventUploader(AnalyticsHolder.queue, store, ENDPOINT, LazyValueLambda({ appName }, 2), ::upload)
        AnalyticsHolder.source = appName
        AnalyticsHolder.initialized = true
    }

    fun setMaxPayload(n: Int) { maxPayload = n }

    var enabled: Boolean
        get() = prefs.getBoolean("enabled", true)
        set(v) { prefs.edit().putBoolean("enabled", v).apply(); if (v) schedule() }

    /** Resend generation: a new one gives every record a new dedupe key. */
    private val gen get() = prefs.getInt("gen", 0)
    private val backfillPending get() = prefs.getInt("backfilled", -1) != gen

    /** Queues [rec] as an event while sync is on. True when the queue took it as new. */
    fun emit(rec: SyncRec): Boolean {
        if (!AnalyticsHolder.initialized || !enabled) return false
        val device = deviceId()
        val key = SyncKeys.key(appName, device, rec.kind, rec.id, rec.version, gen)
        val ok = AnalyticsHolder.queue.enqueue(QueuedEvent(SyncPayload.build(rec, device, maxPayload, key), rec.ts, rec.kind, key))
        if (ok) schedule()
        return ok
    }

    fun hasToken(): Boolean = token() != null

    fun statusLine(): String {
        val s = AnalyticsHolder.getStatus()
        return SyncStatus.line(enabled, hasToken(), s?.count ?: 0, s?.sent ?: 0L, s?.failed ?: 0L,
            s?.lastUploadAt ?: 0L, backfillPending, System.currentTimeMillis())
    }

    /** Sends every record again, from the first source on. */
    fun resendAll() {
        val e = prefs.edit().putInt("gen", gen + 1)
        for (k in prefs.all.keys) if (k.startsWith("cursor:")) e.remove(k)
        e.apply()
        schedule()
    }

    /** Any kind other than 0..2 of [LazyValueLambda]: whether [block] gives a non-blank text. */
    @JvmStatic fun isNotBlank(block: () -> Any?): Boolean = (block() as? CharSequence)?.isNotBlank() == true

    /** One drain: the backfill while one is pending, then the queue. True when nothing is left to retry. */
    suspend fun runOnce(): Boolean {
        if (!enabled) return true
        if (!hasToken() && !suiteInstalled()) return false
        val sender = AnalyticsHolder.sender
        if (backfillPending) {
            val g = gen
            val r = BackfillRunner(sources(), cursors, ::emit, { sender.flushEvents(true, 1) },
                { AnalyticsHolder.queue.store.count }, { delay(it) }).run()
            if (r.complete) prefs.edit().putInt("backfilled", g).apply()
        }
        return !sender.flushEvents(false, 10).retryScheduled && AnalyticsHolder.queue.store.count == 0
    }

    private val cursors = object : SyncProgress {
        override fun cursor(source: String): String? = prefs.getString("cursor:$source", null)
        override fun setCursor(source: String, key: String?) { prefs.edit().putString("cursor:$source", key).apply() }
    }

    private val JSON = "application/json; charset=utf-8".toMediaType()

    private suspend fun upload(json: String, checksum: String): UploadResponse = withContext(Dispatchers.IO) {
        val req = Request.Builder().url(BooksEnv.url(baseUrl) + ENDPOINT)
            .header("X-Checksum", checksum).post(json.toRequestBody(JSON))
        token()?.let { req.header("Authorization", "Bearer $it") }
        AnalyticsHolder.httpClient.newCall(req.build()).execute().use { UploadResponse(it.code, it.body?.string()) }
    }

    /** A drain soon after the latest change, once the network is up. */
    private fun schedule() {
        WorkManager.getInstance(app).enqueueUniqueWork("capture-sync", ExistingWorkPolicy.KEEP,
            OneTimeWorkRequestBuilder<SyncWorker>().setInitialDelay(15, TimeUnit.SECONDS)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()).build())
    }
}
