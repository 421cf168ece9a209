/*
 * Buckets a width: below 480 is Compact, 480 to 719 is Medium, and 720 or more is Expanded, so 600
 * gives Medium.
 */
package app.ui;

public final class WindowSizeClass {
    public final int widthDp;
    public final SizeClass sizeClass;

    public WindowSizeClass(int widthDp) {
        this.widthDp = widthDp;
        this.sizeClass = widthDp < 480 ? SizeClass.Compact : widthDp < 720 ? SizeClass.Medium : SizeClass.Expanded;
    }
}
