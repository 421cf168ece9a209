package app.telemetry

/** The queue's counts for the status line: events waiting, sent and failed, and the last upload time. */
class TelemetryStatus(val count: Int, val sent: Long, val failed: Long, val lastUploadAt: Long)
