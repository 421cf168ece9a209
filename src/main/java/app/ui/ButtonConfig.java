/*
 * Immutable description of a button: a label, a click callback and an optional icon, with
 * highlighted fixed at false and trailingText fixed at null.
 */
package app.ui;

import androidx.compose.ui.graphics.vector.ImageVector;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ButtonConfig {
    public final String text;
    public final Function0<Unit> onClick;
    public final boolean highlighted;
    public final String trailingText;
    public final ImageVector icon;

    public ButtonConfig(String text, Function0<Unit> onClick, ImageVector icon) {
        this.text = text;
        this.onClick = onClick;
        // These two never come from the caller: highlighted is false and trailingText null.
        this.highlighted = false;
        this.trailingText = null;
        this.icon = icon;
    }

    /**
     * Button without an icon; delegates to the full constructor with icon set to null.
     */
    public ButtonConfig(String text, Function0<Unit> onClick) {
        this(text, onClick, null);
    }
}
