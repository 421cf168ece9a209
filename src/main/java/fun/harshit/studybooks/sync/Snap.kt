package `fun`.harshit.studybooks.sync

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * Live snapshots: each scope keeps the versions it last sent, so [apply] emits only the records
 * that changed, and a deletion of [Rec.del]'s kind for each id that is gone.
 */
object Snap {
    @Synchronized
    fun apply(scope: String, recs: List<SyncRec>, deleteKind: String) {
        if (!SyncEngine.enabled) return
        val key = "snap:$scope"
        val last = runCatching {
            (Json.parseToJsonElement(SyncEngine.prefs.getString(key, null) ?: "{}") as JsonObject)
                .mapValues { (it.value as JsonPrimitive).contentOrNull }
        }.getOrDefault(emptyMap())
        val now = recs.associate { it.id to it.version }
        for (r in recs) if (last[r.id] != r.version) SyncEngine.emit(r)
        val ts = System.currentTimeMillis()
        for (id in last.keys - now.keys) SyncEngine.emit(Rec.del(deleteKind, id, ts))
        SyncEngine.prefs.edit().putString(key, JsonObject(now.mapValues { JsonPrimitive(it.value) }).toString()).apply()
    }
}
