package `fun`.harshit.studybooks.sync

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Payload building with secret redaction, size budgeting, dedupe-key carriage for append-only tables,
 *  and a single "truncated" sentinel listing dropped fields. */
object SyncPayload {
    private val DEDUPE_TABLES = setOf("gym.health_event", "media.listen_event", "books.reading_event",
        "market.alert_fire", "news.read_event")
    // Fields that budgeting never drops.
    private val KEEP = setOf("entityId", "op", "version", "deviceId", "deleted", "subject", "upsert")

    /** Secret-key pattern applied recursively at every depth (top-level + nested objects + arrays-of-objects). */
    private val secret = Regex(
        "token|secret|password|passwd|apikey|api_key|privatekey|private_key|presharedkey|preshared|cookie|authorization|bearer|credential",
        RegexOption.IGNORE_CASE,
    )
    /** Recursively drop secret-shaped keys at every depth and descend into arrays. */
    private fun strip(e: JsonElement): JsonElement = when (e) {
        is JsonObject -> strip(e)
        is JsonArray -> JsonArray(e.map { strip(it) })
        else -> e
    }
    fun strip(o: JsonObject): JsonObject = JsonObject(o
        .filterKeys { !secret.containsMatchIn(it) }
        .mapValues { (_, v) -> strip(v) })

    /** Build an event payload = redacted meta + redacted optional `upsert` row, within [maxBytes].
     *  Rows of dedupe tables also carry `dedupeKey` and `ts`. */
    fun build(rec: SyncRec, device: String, maxBytes: Int = 15_000, dedupeKey: String? = null): JsonObject {
        val meta = buildJsonObject {
            // Payload keys go in first, so the fixed fields below overwrite any payload key with
            // the same name.
            strip(rec.payload).forEach { (k, v) -> put(k, v) }
            put("entityId", rec.id); put("subject", rec.id); put("op", rec.op)
            put("version", rec.version); put("deviceId", device)
            if (rec.op == "delete") put("deleted", true)
        }
        // With a table, meta may take two-thirds of the budget (15000 gives 10000), leaving room
        // for the row.
        val rowBudget = if (rec.table != null) maxBytes * 2 / 3 else maxBytes
        val metaOut = fit(meta, rowBudget)
        val table = rec.table; val row = rec.row
        if (table != null && row != null) {
            var clean = strip(row)
            // Without a given key, the fallback hashes kind, id and version, so resending the same
            // record yields the same dedupeKey. An existing ts is kept.
            if (table in DEDUPE_TABLES) clean = JsonObject(clean + mapOf("dedupeKey" to JsonPrimitive(
                dedupeKey ?: SyncKeys.sha(rec.kind + rec.id + rec.version).take(40)),
                "ts" to (clean["ts"] ?: JsonPrimitive(rec.ts))))
            // The row gets whatever meta left, minus 100 chars of headroom for the upsert wrapper.
            // Sizes are JSON string lengths in chars.
            clean = fit(clean, maxBytes - metaOut.toString().length - 100)
            return JsonObject(metaOut + mapOf("upsert" to buildJsonObject { put("table", table); put("row", clean) }))
        }
        return metaOut
    }

    /** Ordered budgeting: repeatedly drop the non-protected field with the largest JSON size (first one on ties),
     *  until it fits or only protected fields remain. Records the dropped names in a `truncated` sentinel. */
    fun fit(o: JsonObject, maxBytes: Int): JsonObject {
        // An object that already fits is returned as-is, with no truncated key.
        if (o.toString().length <= maxBytes) return o
        val info = LinkedHashMap(o)
        val dropped = mutableListOf<String>()
        while (info.isNotEmpty()) {
            // The check includes the truncated list itself, so its growing size counts against the
            // budget.
            val cand = info + ("truncated" to JsonArray(dropped.map { JsonPrimitive(it) }))
            if (JsonObject(cand).toString().length <= maxBytes) break
            // Only objects, arrays and primitives longer than 64 chars are candidates; if none
            // remain, the result may still exceed the budget.
            val pick = info.filterKeys { it !in KEEP }
                .filterValues { it !is JsonPrimitive || it.toString().length > 64 }
                .maxByOrNull { it.value.toString().length } ?: break
            info.remove(pick.key)
            dropped.add(pick.key)
        }
        return JsonObject(info + ("truncated" to JsonArray(dropped.map { JsonPrimitive(it) })))
    }
}
