package payload

import app.telemetry.EventRow
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import java.security.MessageDigest

/** The upload body of a batch of queued events, and its checksum. */
object EventFormatter {
    /** `{"endpoint", "tag", "events": [...]}`, the events as the queue stored them, in batch order. */
    fun buildBody(batch: List<EventRow>, endpoint: String, tag: String?): String = buildJsonObject {
        put("endpoint", JsonPrimitive(endpoint))
        put("tag", tag?.let { JsonPrimitive(it) } ?: JsonNull)
        put("events", JsonArray(batch.map { Json.parseToJsonElement(it.json) }))
    }.toString()

    /** SHA-256 hex over the batch's dedupe keys, one per line. */
    fun checksum(batch: List<EventRow>): String =
        MessageDigest.getInstance("SHA-256").digest(batch.joinToString("\n") { it.dedupe }.toByteArray())
            .joinToString("") { "%02x".format(it) }
}
