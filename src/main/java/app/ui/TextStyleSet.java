/*
 * Builds a fixed set of text styles from three font families and one scale factor. The constructor
 * fills each style field by passing a TextStyles spec and a family to createTextStyle. That method
 * scales size, line height and letter spacing, and may swap in a family matched to the spec's
 * optical size. styleByName builds a fresh style from a name on each call rather than returning
 * the stored fields.
 */
package app.ui;

import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;

public final class TextStyleSet {
    public final FontFamily displayFamily;
    public final FontFamily textFamily;
    public final FontFamily monoFamily;
    public final float fontScale;
    public final TextStyle bodyLarge;
    public final TextStyle caption1;
    public final TextStyle caption2;
    public final TextStyle callout;
    public final TextStyle footnote;
    public final TextStyle headline;
    public final TextStyle largeTitle;
    public final TextStyle subhead;
    public final TextStyle title1;
    public final TextStyle title2;
    public final TextStyle title3;
    public final TextStyle sectionHeader;

    public TextStyleSet(FontFamily displayFamily, FontFamily textFamily, FontFamily monoFamily, float fontScale) {
        this.displayFamily = displayFamily;
        this.textFamily = textFamily;
        this.monoFamily = monoFamily;
        // fontScale must be assigned before the createTextStyle calls below, because they read
        // this.fontScale; if it were assigned after them, every style would be scaled by 0.
        this.fontScale = fontScale;
        FontFamily displayFont = displayFamily;
        this.largeTitle = createTextStyle(TextStyles.largeTitle, displayFont);
        this.title1 = createTextStyle(TextStyles.title1, displayFont);
        this.title2 = createTextStyle(TextStyles.title2, displayFont);
        this.title3 = createTextStyle(TextStyles.title3, displayFont);
        this.headline = createTextStyle(TextStyles.headline, displayFont);
        FontFamily textFont = textFamily;
        this.bodyLarge = createTextStyle(TextStyles.bodyLarge, textFont);
        this.callout = createTextStyle(TextStyles.callout, textFont);
        this.subhead = createTextStyle(TextStyles.subhead, textFont);
        this.footnote = createTextStyle(TextStyles.footnote, textFont);
        this.caption1 = createTextStyle(TextStyles.caption1, textFont);
        FontFamily monoFont = monoFamily;
        this.caption2 = createTextStyle(TextStyles.caption2, monoFont);
        this.sectionHeader = createTextStyle(TextStyles.sectionHeader, textFont);
    }

    public final TextStyle createTextStyle(TextSpec textSpec, FontFamily fontFamily) {
        FontFamily resolvedFamily;

        resolvedFamily = fontFamily;
        float fontSize = textSpec.fontSize * this.fontScale;
        float lineHeight = textSpec.lineHeight * this.fontScale;
        float baseSize = textSpec.fontSize;
        // The optical size is picked from the unscaled spec size, so fontScale changes the final
        // sizes but never which optical size is chosen.
        int opticalSize = TextStyles.pickTextSize(baseSize);
        float spacing;
        // When the size picked for fontSize is above 14, the letter spacing is halved before
        // scaling: the larger optical sizes of the font are already set tighter.
        if (opticalSize > 14.0f) {
            spacing = (textSpec.letterSpacing * 0.5f);
        } else {
            spacing = textSpec.letterSpacing;
        }
        // Worked example: with letterSpacing -0.4 and a picked size above 14, spacing becomes -0.2
        // and, at fontScale 1.5, ends as -0.3; with a picked size of 14 or less it ends as -0.6.
        float scaledSpacing = spacing * this.fontScale;
        
        // Swap in the size-matched family when the shared default family is requested
        if (fontFamily != null && fontFamily == FontWeightCache.defaultFamily.getValue()) {
            // The swap needs the very instance of the default family, compared with ==; a null
            // family, or an equal but distinct one, keeps the family passed in.
            Object result;
            // Any Throwable from the lookup, not only exceptions, is caught and turned into a
            // failure value, so the lookup cannot abort style building.
            try {
                result = FontWeightCache.forOpticalSize(opticalSize);
            } catch (Throwable th) {
                result = kotlin.ResultKt.createFailure(th);
            }
            // On failure the family passed in is kept; otherwise the lookup result is cast to
            // FontFamily.
            resolvedFamily = (FontFamily) (result instanceof kotlin.Result.Failure ? resolvedFamily : result);
        }

        return DsThemeKt.textStyleOf(fontSize, lineHeight, scaledSpacing, textSpec.weight, resolvedFamily);
    }

    public final TextStyle styleByName(String name) {
        TextSpec textSpec;

        switch (name) {
            case "button":
                // button and label get new specs built on every call instead of entries from
                // TextStyles.
                textSpec = new TextSpec(16.0f, 20.0f, -0.18f, 600);
                break;
            case "secondary":
                textSpec = TextStyles.footnote;
                break;
            case "body":
                textSpec = TextStyles.callout;
                break;
            case "label":
                textSpec = new TextSpec(13.0f, 18.0f, -0.04f, 500);
                break;
            case "title":
                textSpec = TextStyles.title3;
                break;
            case "caption":
                textSpec = TextStyles.caption1;
                break;
            case "heading":
                textSpec = TextStyles.headline;
                break;
            case "bodySmall":
                textSpec = TextStyles.footnote;
                break;
            case "display":
                textSpec = TextStyles.title1;
                break;
            default:
                textSpec = null;
                break;
        }

        // Names not listed above yield null rather than a fallback style.
        if (textSpec == null) {
            return null;
        }

        // Buttons and labels use the mono family, headings the display family
        FontFamily family;
        switch (name) {
            case "button":
            case "label":
                family = this.monoFamily;
                break;
            case "title":
            case "heading":
            case "display":
                family = this.displayFamily;
                break;
            default:
                family = this.textFamily;
                break;
        }
        
        // Several names rebuild a stored style. secondary and bodySmall both give the footnote
        // spec on the text family, matching the footnote field, and title, heading and display
        // match title3, headline and title1.
        return createTextStyle(textSpec, family);
    }
}
