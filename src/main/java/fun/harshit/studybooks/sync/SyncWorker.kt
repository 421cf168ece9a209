package `fun`.harshit.studybooks.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/**
 * Background drain. It calls SyncEngine.runOnce(); the worker asks for a retry
 * when that reports failure or throws, and reports success otherwise.
 */
class SyncWorker(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {
    override suspend fun doWork(): Result {
        val ok = try {
            SyncEngine.runOnce()
        } catch (e: Throwable) {
            false // a thrown failure counts as a failed run
        }
        // Retry hands the run back to WorkManager, which reschedules it under the request's
        // backoff policy.
        return if (ok) Result.success() else Result.retry()
    }
}
