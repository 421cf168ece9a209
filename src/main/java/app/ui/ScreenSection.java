/*
 * Holds every argument of a ComponentsKt2.TextFieldContent call and replays that call when invoked
 * with a composer, so the same content can be emitted again from the stored values. The
 * constructor only copies its 26 arguments into fields. Invoke passes them back in order, adds the
 * composer, and first runs three of the trailing integers through
 * runtime.StateKt.updateChangedFlags.
 */
package app.ui;

public final class ScreenSection implements functions.BinaryAction {

    public final String title;

    public final functions.Function1 onAction;
    public final modifiers.Modifier painter;

    public final String contentDescription;

    public final String tag;
    public final String label;
    public final functions.BinaryAction leadingSlot;
    public final functions.BinaryAction trailingSlot;

    public final boolean enabled;
    public final int width;
    public final int height;
    public final foundation.TextStyle shape;

    public final foundation.TextFieldStyle colors;
    public final input.VisualTransformation elevation;
    public final boolean visible;

    public final boolean selected;

    public final boolean clickable;

    public final String text;
    public final boolean checked;
    public final boolean pressed;
    public final boolean focused;

    public final graphics.Brush textStyle;
    /**
     * These four integers are used only as the last four arguments after the composer in the
     * replayed call. The first three go through updateChangedFlags, and paddingBottom is passed
     * unchanged.
     */
    public final int paddingStart;

    public final int paddingTop;

    public final int paddingEnd;

    public final int paddingBottom;

    public ScreenSection(String title, functions.Function1 onAction, modifiers.Modifier painter, String contentDescription, String tag, String label, functions.BinaryAction leadingSlot, functions.BinaryAction trailingSlot, boolean enabled, int width, int height, foundation.TextStyle shape, foundation.TextFieldStyle colors, input.VisualTransformation elevation, boolean visible, boolean selected, boolean clickable, String text, boolean checked, boolean pressed, boolean focused, graphics.Brush textStyle, int paddingStart, int paddingTop, int paddingEnd, int paddingBottom) {
        this.title = title;
        this.onAction = onAction;
        this.painter = painter;
        this.contentDescription = contentDescription;
        this.tag = tag;
        this.label = label;
        this.leadingSlot = leadingSlot;
        this.trailingSlot = trailingSlot;
        this.enabled = enabled;
        this.width = width;
        this.height = height;
        this.shape = shape;
        this.colors = colors;
        this.elevation = elevation;
        this.visible = visible;
        this.selected = selected;
        this.clickable = clickable;
        this.text = text;
        this.checked = checked;
        this.pressed = pressed;
        this.focused = focused;
        this.textStyle = textStyle;
        this.paddingStart = paddingStart;
        this.paddingTop = paddingTop;
        this.paddingEnd = paddingEnd;
        this.paddingBottom = paddingBottom;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        runtime.Composer composer = (runtime.Composer) composerArg;
        ((Integer) changedArg).getClass();
        // The lowest bit of paddingStart is set before conversion, so 4 becomes 5 while an odd
        // value such as 5 stays 5.
        int startFlags = runtime.StateKt.updateChangedFlags(paddingStart | 1);
        int topFlags = runtime.StateKt.updateChangedFlags(paddingTop);
        int endFlags = runtime.StateKt.updateChangedFlags(paddingEnd);
        graphics.Brush brush = this.textStyle;
        int paddingBottomValue = paddingBottom;
        // Fields are passed by position, and seven booleans and five strings share types, so
        // swapping two of them would still compile but would change the result.
        ComponentsKt2.TextFieldContent(title, onAction, painter, contentDescription, tag, label, leadingSlot, this.trailingSlot, enabled, width, height, shape, colors, this.elevation, visible, selected, clickable, text, checked, pressed, focused, brush, composer, startFlags, topFlags, endFlags, paddingBottomValue);
        return core.Unit.INSTANCE;
    }
}
