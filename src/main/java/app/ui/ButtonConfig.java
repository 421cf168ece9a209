package app.ui;

import functions.Function0;
import painter.Painter;

public final class ButtonConfig {
    public final String text;
    public final Function0 onClick;
    public final boolean enabled;
    public final String contentDescription;
    public final Painter painter;

    public ButtonConfig(String text, Function0 onClick, Painter painter, int defaultsMask) {
        // Bit 0x10 of the mask marks the painter as not given.
        Painter resolvedPainter = (defaultsMask & 0x10) != 0 ? null : painter;
        this.text = text;
        this.onClick = onClick;
        // These two never come from the caller: enabled is always false and contentDescription
        // always null, whatever the mask holds.
        this.enabled = false;
        this.contentDescription = null;
        this.painter = resolvedPainter;
    }
}
