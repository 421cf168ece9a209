/*
 * Renders the editing controls for one highlight: a row of colour chips, a note field and a remove
 * button, all writing straight into state held by the caller.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.ui.Button
import app.ui.Chip
import app.ui.Frame
import app.ui.TextFieldContent
import app.ui.ButtonKind
import `fun`.harshit.studybooks.data.Anno
import `fun`.harshit.studybooks.data.BookAnnos
import `fun`.harshit.studybooks.data.BookThemes
import `fun`.harshit.studybooks.data.LocalBook

@Composable
fun HighlightActions(text: MutableState<String>, local: LocalBook, id: String, color: MutableIntState, annos: MutableState<List<Anno>>, annoEdit: MutableState<String?>) {
    Frame {
        // Chip i is shown selected when color holds i; remember keyed on color and i keeps each
        // click lambda the same across recompositions.
        BookThemes.highlightNames.forEachIndexed { i, nm -> Chip(nm, color.intValue == i, remember(color, i) { { color.intValue = i } }, dotColor = Color(BookThemes.highlight[i])) }
    }
    TextFieldContent(text.value, remember(text) { { text.value = it } }, Modifier.fillMaxWidth(), "Note")
    Button(
        text = "Remove highlight",
        onClick = remember(local, id) { { BookAnnos.remove(local.id, id).let { annos.value = it }; annoEdit.value = null } },
        modifier = Modifier.fillMaxWidth(),
        style = ButtonKind.Danger
    )
}
