/*
 * Writes the current wall-clock millis into a Compose state every 30 seconds until its coroutine
 * is cancelled.
 */
package app.ui

import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.delay

class HeartbeatLoop (
    private val ticker: MutableLongState,
){
    suspend fun run (){
        while (true){
            val now = System.currentTimeMillis()
            ticker.longValue = now
            delay(30_000)
        }
    }
}
