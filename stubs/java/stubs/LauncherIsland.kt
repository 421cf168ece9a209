// Stands in for the study launcher's live "island" (package com.example.studylauncher), which other
// apps drive with the broadcast `com.example.studylauncher.ISLAND` that islandpost.postIsland sends:
// extras `op` (publish, update, end), `from` (the sender's package), and for publish and update
// `title`, `subtitle`, `fraction` and `expiresAt`. It keeps the island each app shows now and, in
// order, every op it received; an island past its expiry no longer shows. The start and tests
// register it with [LauncherIsland.register].
package stubs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class LauncherIsland : BroadcastReceiver() {

    data class Island(val title: String, val subtitle: String, val fraction: Float?, val expiresAt: Long)

    companion object {
        const val ACTION = "com.example.studylauncher.ISLAND"

        private val islands = ConcurrentHashMap<String, Island>()

        /** Every op received, in order: "publish", "update" or "end", the sender, and for the first two the island's texts. */
        @JvmField val ops = CopyOnWriteArrayList<String>()

        /** The island [app] shows now, null when it shows none. */
        @JvmStatic
        fun showing(app: String): Island? = islands[app]?.takeIf { it.expiresAt > System.currentTimeMillis() }

        /** Starts taking the island broadcasts sent in [ctx]'s process, with none kept yet. */
        @JvmStatic
        fun register(ctx: Context) {
            islands.clear(); ops.clear()
            ctx.registerReceiver(LauncherIsland(), IntentFilter(ACTION), Context.RECEIVER_EXPORTED)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val from = intent.getStringExtra("from") ?: return
        when (val op = intent.getStringExtra("op")) {
            "publish", "update" -> {
                val fraction = if (intent.hasExtra("fraction")) intent.getFloatExtra("fraction", 0f) else null
                val island = Island(intent.getStringExtra("title").orEmpty(), intent.getStringExtra("subtitle").orEmpty(),
                    fraction, intent.getLongExtra("expiresAt", 0L))
                islands[from] = island
                ops += "$op $from: ${island.title} · ${island.subtitle}"
            }
            "end" -> { islands.remove(from); ops += "end $from" }
        }
    }
}
