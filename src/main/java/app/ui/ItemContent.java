/*
 * Renders one part of a ButtonConfig row, chosen by kind. Kind 0 draws its text, kind 1 draws its
 * shape as an indicator icon, and any other kind draws its trailingText. ChapterList uses kind 0
 * for the headline and kinds 1 and 2 for the icon slot. In kinds 0 and 1, highlighted switches the
 * colour to the theme highlight. Kind 2 passes 0L as its colour.
 */
package app.ui;

public final class ItemContent implements c2.e_2 {
    public final int kind;
    public final ButtonConfig item;

    public ItemContent(ButtonConfig item, int kind) {
        this.kind = kind;
        this.item = item;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                N.m_2 composer = (N.m_2) composerArg;
                N.q_2 composerImpl;
                // When changedArg & 3 equals 2 and B() returns true, P() runs and nothing is
                // drawn. All three kinds share this check.
                if ((((Number) changedArg).intValue() & 3) == 2 && (composerImpl = (N.q_2) composer).B()) {
                    composerImpl.P();
                } else {
                    ButtonConfig buttonConfig = this.item;
                    String text = buttonConfig.text;
                    AppTypography typography = AppTheme.current().typography;
                    // A highlighted item uses the theme highlight colour and any other item uses
                    // label. Both are read from the current theme on each call.
                    K.j2_2.b(text, null, buttonConfig.highlighted ? AppTheme.current().highlight : AppTheme.current().label, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, typography.body, composer, 0, 0, 65530);
                }
                return P1.G.a;
            }
            case 1: {
                N.m_2 composer = (N.m_2) composerArg;
                N.q_2 composerImpl;
                if ((((Number) changedArg).intValue() & 3) == 2 && (composerImpl = (N.q_2) composer).B()) {
                    composerImpl.P();
                } else {
                    ButtonConfig buttonConfig = this.item;
                    long color = buttonConfig.highlighted ? AppTheme.current().highlight : AppTheme.current().secondaryLabel;
                    float iconSize = ListDimens.iconSize;
                    // The icon gets ListDimens.iconSize. When the item is not highlighted, it uses
                    // secondaryLabel instead of label.
                    ComponentsKt2.showIndicator(buttonConfig.shape, null, null, color, iconSize, composer, 48, 4);
                }
                return P1.G.a;
            }
            default: {
                N.m_2 composer = (N.m_2) composerArg;
                N.q_2 composerImpl;
                if ((((Number) changedArg).intValue() & 3) == 2 && (composerImpl = (N.q_2) composer).B()) {
                    composerImpl.P();
                } else {
                    ButtonConfig buttonConfig = this.item;
                    AppTypography typography = AppTheme.current().typography;
                    // ChapterList only reaches this kind when shape is null and trailingText is
                    // not.
                    K.j2_2.b(buttonConfig.trailingText, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, typography.body, composer, 0, 0, 65534);
                }
                return P1.G.a;
            }
        }
    }
}
