@file:JvmName("Counters")

package util

import app.telemetry.QueueStore

/** Adds one to the queue's counter [name]. */
fun bump(store: QueueStore, name: String) = store.incrementCounter(name, 1L)
