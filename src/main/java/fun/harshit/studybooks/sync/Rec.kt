/*
 * Builds SyncRec values and their JSON payloads. ev, up and del set different version strings. ev
 * uses "e" followed by the timestamp. up derives its version from the payload and row text through
 * SyncKeys.contentVersion. del uses SyncKeys.tombstoneVersion and a payload holding only the id.
 * el, obj and txt turn plain values into JSON fields.
 */
package `fun`.harshit.studybooks.sync

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

object Rec {
    fun ev(
        kind: String,
        id: String,
        ts: Long,
        payload: JsonObject,
        table: String? = null,
        row: JsonObject? = null,
    ): SyncRec =
        SyncRec(kind, id, "e$ts", ts, payload, "upsert", table, row)

    /**
     * The version depends on the payload and row text only, not on ts.
     */
    fun up(
        kind: String,
        id: String,
        ts: Long,
        payload: JsonObject,
        table: String? = null,
        row: JsonObject? = null,
    ): SyncRec =
        SyncRec(
            kind,
            id,
            SyncKeys.contentVersion("$payload${row?.toString().orEmpty()}"),
            ts,
            payload,
            "upsert",
            table,
            row,
        )

    fun del(kind: String, id: String, ts: Long): SyncRec =
        SyncRec(
            kind,
            id,
            SyncKeys.tombstoneVersion(ts),
            ts,
            buildJsonObject { put("id", id) },
            "delete",
        )

    /**
     * Null list items and null map values are dropped, map keys become their string text, and any
     * other type is stored as its toString text.
     */
    fun el(v: Any?): JsonElement? = when (v) {
        null -> null
        is JsonElement -> v
        is Boolean -> JsonPrimitive(v)
        is Number -> JsonPrimitive(v)
        is String -> JsonPrimitive(v)
        is Iterable<*> -> JsonArray(v.mapNotNull(::el))
        is Map<*, *> -> JsonObject(v.mapNotNull { (k, value) -> el(value)?.let { "$k" to it } }.toMap())
        else -> JsonPrimitive(v.toString())
    }

    /**
     * Pairs whose value is null or JsonNull are left out, and a repeated key keeps the last pair.
     */
    fun obj(vararg e: Pair<String, Any?>): JsonObject =
        JsonObject(e.mapNotNull { (k, v) -> el(v)?.takeIf { it !is JsonNull }?.let { k to it } }.toMap())

    /**
     * Null or blank text gives null. With the default max, 700 characters are cut to 600.
     */
    fun txt(s: String?, max: Int = 600): String? =
        s?.takeIf { it.isNotBlank() }?.let { if (it.length > max) it.take(max) else it }
}
