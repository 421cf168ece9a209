package islandpost

import android.content.Context
import android.content.Intent
import island.IslandState

/**
 * Hands an island to the launcher [pkg] as a broadcast: [op] is "publish", "update" or "end"
 * ([state] null).
 */
fun Context.postIsland(op: String, state: IslandState?, pkg: String) {
    val intent = Intent("$pkg.ISLAND").setPackage(pkg).putExtra("op", op).putExtra("from", packageName)
    state?.let {
        intent.putExtra("title", it.title).putExtra("subtitle", it.subtitle).putExtra("expiresAt", it.expiresAt)
        it.fraction?.let { f -> intent.putExtra("fraction", f) }
    }
    sendBroadcast(intent)
}
