/*
 * Plain holder of a font name, two m0.g_2 font values and a weight, plus a shared Companion
 * instance; the only constructor leaves fallbackName null.
 */
package app.ui;

public final class TypographyStyle {
    public static final TypographyStyleCompanion Companion = new TypographyStyleCompanion();
    public final String fontName;
    public final m0.g_2 primaryFont;
    public final m0.g_2 secondaryFont;
    public final int weight;
    public final String fallbackName;

    public TypographyStyle(String fontName, m0.g_2 primaryFont, m0.g_2 secondaryFont, int weight) {
        this.fontName = fontName;
        this.primaryFont = primaryFont;
        this.secondaryFont = secondaryFont;
        this.weight = weight;
        this.fallbackName = null;
    }
}
