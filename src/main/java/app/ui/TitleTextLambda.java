/*
 * Composable body that shows one string with TextKt.Text, with variant choosing the style. 0 uses
 * the theme headline, 1 passes no style, 2 uses subtitle, and any other value uses title. Each
 * branch skips its work when the changed bits and the composer say nothing needs redrawing.
 */
package app.ui;

import base.Unit;
import functions.Function2;
import material.TextKt;
import runtime.Composer;
import runtime.ComposerImpl;

public final class TitleTextLambda implements Function2 {
    public final int variant;
    public final String text;

    public TitleTextLambda(String text, int variant) {
        this.variant = variant;
        this.text = text;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) composerArg;
                ComposerImpl composerImpl;
                // The body is skipped only if the low two bits of changedArg equal 2 and the
                // composer is skipping; for example, 2 or 6 qualify.
                if ((((Number) changedArg).intValue() & 3) == 2 && (composerImpl = (ComposerImpl) composer).getSkipping()) {
                    composerImpl.skipToGroupEnd();
                } else {
                    AppTypography typography = AppTheme.current().typography;
                    // 65534 is 0xFFFE: bits 1 to 15 are set for the parameters left at null or
                    // zero, while bit 0 (the text) and bit 16 (the given style) stay clear.
                    TextKt.Text(this.text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, typography.headline, composer,
                            0, 0, 65534);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) composerArg;
                ComposerImpl composerImpl;
                if ((((Number) changedArg).intValue() & 3) == 2 && (composerImpl = (ComposerImpl) composer).getSkipping()) {
                    composerImpl.skipToGroupEnd();
                } else {
                    // The style argument is null here, so the mask 131070 (0x1FFFE) also sets bit
                    // 16, unlike the other branches.
                    TextKt.Text(this.text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer,
                            0, 0, 131070);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                Composer composer = (Composer) composerArg;
                ComposerImpl composerImpl;
                if ((((Number) changedArg).intValue() & 3) == 2 && (composerImpl = (ComposerImpl) composer).getSkipping()) {
                    composerImpl.skipToGroupEnd();
                } else {
                    AppTypography typography = AppTheme.current().typography;
                    TextKt.Text(this.text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, typography.subtitle, composer,
                            0, 0, 65534);
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                ComposerImpl composerImpl;
                // Every variant other than 0, 1 and 2 ends up here with the title style.
                if ((((Number) changedArg).intValue() & 3) == 2 && (composerImpl = (ComposerImpl) composer).getSkipping()) {
                    composerImpl.skipToGroupEnd();
                } else {
                    AppTypography typography = AppTheme.current().typography;
                    TextKt.Text(this.text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, typography.title, composer,
                            0, 0, 65534);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
