/*
 * Defines a fixed set of text specs, each built from four constant numbers. pickTextSize maps any
 * font size to one of four bucket sizes.
 */
package app.ui;

public abstract class TextStyles {
    public static final TextSpec largeTitle = new TextSpec(34.0f, 41.0f, -0.74f, 700);
    public static final TextSpec title1 = new TextSpec(28.0f, 34.0f, -0.58f, 700);
    public static final TextSpec title2 = new TextSpec(22.0f, 28.0f, -0.4f, 700);
    public static final TextSpec title3 = new TextSpec(20.0f, 25.0f, -0.33f, 600);
    public static final TextSpec headline = new TextSpec(17.0f, 22.0f, -0.22f, 600);
    public static final TextSpec bodyLarge = new TextSpec(17.0f, 22.0f, -0.22f, 400);
    public static final TextSpec callout = new TextSpec(16.0f, 21.0f, -0.18f, 400);
    public static final TextSpec subhead = new TextSpec(15.0f, 20.0f, -0.14f, 400);
    public static final TextSpec footnote = new TextSpec(13.0f, 18.0f, -0.04f, 400);
    public static final TextSpec caption1 = new TextSpec(12.0f, 16.0f, 0.0f, 400);
    public static final TextSpec caption2 = new TextSpec(11.0f, 14.0f, 0.05f, 500);
    public static final TextSpec sectionHeader = new TextSpec(13.0f, 18.0f, 0.0f, 400);

    static {
        kotlin.collections.MapsKt.mapOf(new kotlin.Pair[]{new kotlin.Pair("largeTitle", largeTitle), new kotlin.Pair("title1", title1), new kotlin.Pair("title2", title2), new kotlin.Pair("title3", title3), new kotlin.Pair("headline", headline), new kotlin.Pair("bodyL", bodyLarge), new kotlin.Pair("callout", callout), new kotlin.Pair("subhead", subhead), new kotlin.Pair("footnote", footnote), new kotlin.Pair("caption1", caption1), new kotlin.Pair("caption2", caption2), new kotlin.Pair("sectionHeader", sectionHeader)});
    }

    /**
     * The thresholds are checked in order: below 17 gives 14, below 22 gives 18, below 30 gives
     * 24, and anything else gives 32. For example, 17.0 gives 18, 22.0 gives 24, and NaN gives 32,
     * because every comparison with NaN is false.
     */
    public static int pickTextSize(float fontSize) {
        return fontSize < 17.0f ? 14 : fontSize < 22.0f ? 18 : fontSize < 30.0f ? 24 : 32;
    }
}
