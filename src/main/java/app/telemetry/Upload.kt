package app.telemetry

/** Sends one batch body with its checksum and answers the server's status and body. */
typealias UploadClient = suspend (json: String, checksum: String) -> UploadResponse

class UploadResponse(val code: Int, val body: String?)

/** DONE: the batch is settled. RETRY: rows stay queued for a later attempt. */
enum class UploadResult { DONE, RETRY }

class FlushResult(val retryScheduled: Boolean)

/** The uploader's clock, in epoch milliseconds. */
fun Clock(): Long = System.currentTimeMillis()
