/*
 * Draws a search-field decoration picked by kind: 0 overlays a one-line placeholder on the field
 * while the text is empty, and any other value shows a Cancel button instead of the field. arg0
 * and arg1 are cast according to kind, so a wrong pairing throws ClassCastException during
 * composition.
 */
package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.text.style.TextOverflow

class SearchFieldDecoration (
    private val kind: Int, private val arg0: Any, private val arg1: Any,
){
    @Composable
    operator fun invoke(innerTextField: @Composable () -> Unit) {
        when (kind) {
            0 -> {
                // Shows the placeholder while the field is empty
                Box(contentAlignment = Alignment.CenterStart) {
                    val text = arg0 as String
                    // arg1 is the placeholder and appears only when arg0 is empty; innerTextField
                    // is composed after it in the Box, so the field draws on top.
                    if (text.isEmpty()) {
                        Text(
                            text = arg1 as String,
                            color = currentTheme().onSurfaceVariant,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = typography().hint,
                        )
                    }
                    innerTextField()
                }
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                val onValueChange = arg0 as (String) -> Unit
                val focusManager = arg1 as FocusManager
                val onCancel = {
                    onValueChange("")
                    focusManager.clearFocus()
                }
                TextActionButton("Cancel", onCancel)
            }
        }
    }
}
