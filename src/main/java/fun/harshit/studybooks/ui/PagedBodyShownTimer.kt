package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** Reveal watchdog: once the paged view has loaded, shows it after 1.5 seconds. */
internal class PagedBodyShownTimer(
    private val ready: MutableState<Boolean>,
    private val shown: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        if (ready.value) {
            // Forces the reveal 1.5 s after load if nothing else has set shown.
            delay(1500)
            shown.value = true
        }
    }
}
