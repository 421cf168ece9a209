package app.telemetry

import kotlinx.serialization.json.JsonObject

/** An event on its way into the [EventQueue]: its payload, time, kind and dedupe key. */
class QueuedEvent(
    @JvmField val payload: JsonObject,
    @JvmField val ts: Long,
    @JvmField val kind: String,
    @JvmField val dedupeKey: String,
) {
    companion object {
        /** Payload keys that the queue lifts to the top level of the stored event. */
        @JvmField val RESERVED_KEYS: Set<String> = setOf("subject", "severity", "tags", "upsert")
    }
}
