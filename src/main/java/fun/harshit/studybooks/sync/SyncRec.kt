package `fun`.harshit.studybooks.sync

import kotlinx.serialization.json.JsonObject

/** A syncable change. [id] is the entityId; [version] a content-version. When [table] and [row] are set,
 *  the payload also carries an `upsert {table,row}` block. */
data class SyncRec(
    val kind: String,
    val id: String,
    val version: String,
    val ts: Long,
    val payload: JsonObject,
    val op: String = "upsert",
    val table: String? = null,
    val row: JsonObject? = null,
)
