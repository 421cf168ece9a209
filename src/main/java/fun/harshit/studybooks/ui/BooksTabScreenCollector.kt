/*
 * Applies a switch-screen request by clearing any selected book and open reader, then turns the
 * Gita screen on only when the request is "gita" and off for any other value.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.studybooks.data.BooksRepo
import kotlinx.coroutines.flow.FlowCollector

/** Applies a switch-screen request. */
internal class BooksTabScreenCollector(
    private val selId: MutableState<String?>,
    private val readId: MutableState<String?>,
    private val gita: MutableState<Boolean>
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        value ?: return

        // Resetting the request to null marks it handled, and the null emitted next is dropped by
        // the early return above.
        BooksRepo.screenRequest.value = null
        selId.value = null
        readId.value = null
        gita.value = value == "gita"
    }
}
