package app.ui;

public final class TextStyleSet {
    public final L0.r_2 displayFamily;
    public final L0.r_2 textFamily;
    public final L0.r_2 monoFamily;
    public final float fontScale;
    public final G0.U_2 bodyLarge;
    public final G0.U_2 caption1;
    public final G0.U_2 caption2;
    public final G0.U_2 callout;
    public final G0.U_2 footnote;
    public final G0.U_2 headline;
    public final G0.U_2 largeTitle;
    public final G0.U_2 subhead;
    public final G0.U_2 title1;
    public final G0.U_2 title2;
    public final G0.U_2 title3;
    public final G0.U_2 sectionHeader;

    /**
     * Builds every named style once, scaled by fontScale. caption2 alone uses the mono family.
     */
    public TextStyleSet(L0.r_2 displayFamily, L0.r_2 textFamily, L0.r_2 monoFamily, float fontScale) {
        this.displayFamily = displayFamily;
        this.textFamily = textFamily;
        this.monoFamily = monoFamily;
        this.fontScale = fontScale;
        L0.r_2 displayFont = displayFamily;
        this.largeTitle = createTextStyle(TextStyles.largeTitle, displayFont);
        this.title1 = createTextStyle(TextStyles.title1, displayFont);
        this.title2 = createTextStyle(TextStyles.title2, displayFont);
        this.title3 = createTextStyle(TextStyles.title3, displayFont);
        this.headline = createTextStyle(TextStyles.headline, displayFont);
        L0.r_2 textFont = textFamily;
        this.bodyLarge = createTextStyle(TextStyles.bodyLarge, textFont);
        this.callout = createTextStyle(TextStyles.callout, textFont);
        this.subhead = createTextStyle(TextStyles.subhead, textFont);
        this.footnote = createTextStyle(TextStyles.footnote, textFont);
        this.caption1 = createTextStyle(TextStyles.caption1, textFont);
        L0.r_2 monoFont = monoFamily;
        this.caption2 = createTextStyle(TextStyles.caption2, monoFont);
        this.sectionHeader = createTextStyle(TextStyles.sectionHeader, textFont);
    }

    public final G0.U_2 createTextStyle(TextSpec textSpec, L0.r_2 fontFamily) {
        L0.r_2 resolvedFamily;

        resolvedFamily = fontFamily;
        // Size and line height scale linearly. A 16 size at fontScale 1.25 becomes 20.
        long fontSize = p0.f_2.K((textSpec.fontSize * this.fontScale), 4294967296L);
        long lineHeight = p0.f_2.K((textSpec.lineHeight * this.fontScale), 4294967296L);
        float adjustedWeight = textSpec.fontSize;
        int textSize = TextStyles.pickTextSize(adjustedWeight);
        float weight;
        // When the size picked for fontSize is above 14, the weight is halved before scaling. For
        // example, 600 becomes 300, and at fontScale 1.2 that is 360.
        if (textSize > 14.0f) {
            weight = (textSpec.weight * 0.5f);
        } else {
            weight = textSpec.weight;
        }
        long scaledWeight = p0.f_2.K((weight * this.fontScale), 4294967296L);
        
        // Swap in the size-matched family when the shared default family is requested
        if (fontFamily != null && fontFamily == (L0.r_2) FontWeightCache.lazyWeights.getValue()) {
            Object result;
            try {
                result = FontWeightCache.forWeight(TextStyles.pickTextSize(adjustedWeight));
            } catch (Throwable th) {
                result = p0.f_2.r(th);
            }
            resolvedFamily = (L0.r_2) (result instanceof P1.m_2 ? resolvedFamily : result);
        }

        return new G0.U_2(0L, fontSize, new L0.K_2(textSpec.letterSpacing), resolvedFamily, null, scaledWeight, 0, lineHeight, 16645977);
    }

    /**
     * Returns null for unknown names. "secondary" and "bodySmall" both resolve to footnote.
     * "button" and "label" use inline specs. Every call builds a new style.
     */
    public final G0.U_2 styleByName(String str) {
        TextSpec textSpec;

        switch (str) {
            case "button":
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

        if (textSpec == null) {
            return null;
        }

        // Buttons and labels use the mono family, headings the display family
        L0.r_2 descriptor;
        switch (str) {
            case "button":
            case "label":
                descriptor = this.monoFamily;
                break;
            case "title":
            case "heading":
            case "display":
                descriptor = this.displayFamily;
                break;
            default:
                descriptor = this.textFamily;
                break;
        }
        
        return createTextStyle(textSpec, descriptor);
    }
}
