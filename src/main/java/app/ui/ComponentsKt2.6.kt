package app.ui

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.error
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import app.R

@Composable
public fun TextFieldContent(
    text: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier,
    label: String? = null,
    placeholder: String? = null,
    leadingText: String? = null,
    leadingSlot: (@Composable () -> Unit)? = null,
    trailingSlot: (@Composable () -> Unit)? = null,
    singleLine: Boolean = false,
    minLines: Int = 1,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    isError: Boolean = false,
    errorText: String? = null,
    masked: Boolean = false,
    numeric: Boolean = false,
    clearable: Boolean = true,
    shape: Shape = appTheme().shapes.field,
): Unit {
    // This one source is passed to the TextField, which lets its focus state drive the border
    // color and width.
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    // Kept only in this composition, so a masked field starts hidden again when it re-enters
    // composition.
    var passwordVisible by remember { mutableStateOf(false) }

    // Plain text keyboards are switched to a password or number keyboard when requested
    val effectiveKeyboardOptions = when {
        // masked is checked before numeric, so a field with both flags gets a password keyboard.
        // Either swap happens only while the caller left the type as Text; any other keyboardType
        // the caller chose is kept.
        masked && keyboardOptions.keyboardType == KeyboardType.Text ->
            keyboardOptions.copy(keyboardType = KeyboardType.Password)
        numeric && keyboardOptions.keyboardType == KeyboardType.Text ->
            keyboardOptions.copy(keyboardType = KeyboardType.Number)
        else -> keyboardOptions
    }
    // While a masked field is hidden, the password transformation replaces any caller-supplied
    // visualTransformation. Revealing the text falls back to the caller's transformation, not to
    // VisualTransformation.None.
    val transformation = if (masked && !passwordVisible) PasswordVisualTransformation() else visualTransformation

    // Error wins over focus, so a focused field in error keeps the error color.
    val borderTarget = if (isError) {
        appTheme().error
    } else if (focused) {
        appTheme().accent
    } else {
        appTheme().border
    }
    // The border color is animated toward the target, so moving between error, focus and idle
    // fades instead of snapping.
    val border by animateColorAsState(borderTarget, DsMotion.colorTween(120), label = "dsFieldEdge")

    // The clear button is offered only for editable, non-empty, unmasked fields
    val showClear = clearable && enabled && !readOnly && !masked && text.isNotEmpty()
    // masked alone forces a trailing area so the visibility toggle always has a place. When
    // nothing applies, trailingIcon is passed as null rather than an empty Row.
    val hasTrailing = trailingSlot != null || showClear || masked

    // Keyed on errorText and isError so the semantics lambda is rebuilt only when the error state
    // changes. The error is announced only when isError is true and errorText is non-null.
    val errorSemantics: SemanticsPropertyReceiver.() -> Unit = remember(errorText, isError) {
        {
            if (isError && errorText != null) error(errorText)
        }
    }

    Column(modifier = modifier.semantics(mergeDescendants = false, properties = errorSemantics)) {
        // All indicator colors are transparent below, so the border modifier is the only visible
        // edge. It is thick when focused or in error and thin otherwise.
        TextField(
            value = text,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = DsSize.fieldMinHeight)
                .border(
                    width = if (!focused && !isError) DsBorder.thin else DsBorder.thick,
                    color = border,
                    shape = shape,
                ),
            enabled = enabled,
            readOnly = readOnly,
            textStyle = appTheme().typography.body,
            label = if (label != null) {
                { Text(text = label) }
            } else null,
            placeholder = if (placeholder != null) {
                { Text(text = placeholder) }
            } else null,
            leadingIcon = leadingSlot ?: if (leadingText != null) {
                { Text(text = leadingText) }
            } else null,
            trailingIcon = if (hasTrailing) {
                {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        if (showClear) {
                            // Clearing goes through onValueChange(""), so the caller's state stays
                            // the single source of the text.
                            IconButton(onClick = { onValueChange("") }) {
                                Icon(imageVector = Icons.Default.Close, contentDescription = null)
                            }
                        }
                        if (masked) {
                            IconButton(onClick = { passwordVisible = !passwordVisible }) {
                                Image(
                                    painter = painterResource(if (passwordVisible) R.drawable.icon_visibility_off else R.drawable.icon_visibility),
                                    contentDescription = null,
                                    modifier = Modifier.size(18.dp),
                                )
                            }
                        }
                        // Caller content comes after the built-in clear and visibility buttons.
                        trailingSlot?.invoke()
                    }
                }
            } else null,
            prefix = null,
            suffix = null,
            supportingText = null,
            isError = isError,
            visualTransformation = transformation,
            keyboardOptions = effectiveKeyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = singleLine,
            maxLines = maxLines,
            minLines = minLines,
            interactionSource = interaction,
            shape = shape,
            colors = TextFieldDefaults.colors(
                focusedTextColor = appTheme().text,
                unfocusedTextColor = appTheme().text,
                disabledTextColor = appTheme().textMuted,
                errorTextColor = appTheme().text,
                focusedContainerColor = fieldContainer(0.75f),
                unfocusedContainerColor = fieldContainer(0.55f),
                disabledContainerColor = fieldContainer(0.3f),
                errorContainerColor = appTheme().error.copy(alpha = 0.1f),
                cursorColor = appTheme().accent,
                errorCursorColor = appTheme().error,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                disabledIndicatorColor = Color.Transparent,
                errorIndicatorColor = Color.Transparent,
                focusedLabelColor = appTheme().accent,
                unfocusedLabelColor = appTheme().textMuted,
                disabledLabelColor = appTheme().textMuted,
                errorLabelColor = appTheme().error,
                focusedPlaceholderColor = appTheme().textMuted,
                unfocusedPlaceholderColor = appTheme().textMuted,
                errorPlaceholderColor = appTheme().textMuted,
                focusedLeadingIconColor = appTheme().textMuted,
                unfocusedLeadingIconColor = appTheme().textMuted,
                errorLeadingIconColor = appTheme().error,
                focusedTrailingIconColor = appTheme().textMuted,
                unfocusedTrailingIconColor = appTheme().textMuted,
                errorTrailingIconColor = appTheme().error,
            ),
        )

        // errorText is drawn even when isError is false, in the muted color, so it also serves as
        // helper text under the field.
        if (errorText != null) {
            Text(
                text = errorText,
                modifier = Modifier.padding(start = DsSpacing.messageStart, top = DsSpacing.messageTop),
                color = if (isError) appTheme().error else appTheme().textMuted,
                style = appTheme().typography.caption,
            )
        }
    }
}
