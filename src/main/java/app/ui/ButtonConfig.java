package app.ui;

import androidx.compose.ui.graphics.vector.ImageVector;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ButtonConfig {
    public final String text;
    public final Function0<Unit> onClick;
    public final boolean enabled;
    public final String contentDescription;
    public final ImageVector painter;

    public ButtonConfig(String text, Function0<Unit> onClick, ImageVector painter) {
        this.text = text;
        this.onClick = onClick;
        // These two never come from the caller: enabled (the highlighted colour) is false and
        // contentDescription (a trailing text) null.
        this.enabled = false;
        this.contentDescription = null;
        this.painter = painter;
    }

    public ButtonConfig(String text, Function0<Unit> onClick) {
        this(text, onClick, null);
    }
}
