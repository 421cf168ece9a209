/*
 * Binds a full-width note input to a caller-owned MutableState, so each edit is written into that
 * state and the field redraws from it.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.ui.TextFieldContent as TextInput

@Composable
fun NoteTextField(
    text: MutableState<String>
) {
    TextInput(
        text.value,
        { text.value = it },
        Modifier.fillMaxWidth(),
        "Your note"
    )
}
