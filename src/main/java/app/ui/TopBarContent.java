/*
 * Composable top-bar row with an optional leading slot followed by a title. The leading slot shows
 * an icon if one is given, else a prefix label, else nothing. Each of those three cases opens its
 * own replace group with a distinct key and closes it before the title is drawn. The title is
 * always drawn, in the theme body style, after the leading slot.
 */
package app.ui;

import base.Unit;
import functions.Function3;
import material.TextKt;
import painter.Painter;
import runtime.Composer;
import runtime.ComposerImpl;
import style.TextAlign;
import ui.Modifier;

public final class TopBarContent implements Function3 {
    public final Painter icon;
    public final String prefix;
    public final String title;

    public TopBarContent(Painter icon, String prefix, String title) {
        this.icon = icon;
        this.prefix = prefix;
        this.title = title;
    }

    @Override
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ComposerImpl composerImpl;
        // Masks bits 0 and 4 of changedArg and skips only when bit 4 is set and bit 0 is clear;
        // for example, 16 qualifies but 17 does not.
        if ((((Number) changedArg).intValue() & 0x11) == 16 && (composerImpl = (ComposerImpl) composer).getSkipping()) {
            composerImpl.skipToGroupEnd();
        } else {
            // Leading slot: the icon if given, else the prefix text if given.
            if (this.icon != null) {
                ComposerImpl group = (ComposerImpl) composer;
                // Each branch's own group key lets the composer tell the icon, prefix and empty
                // cases apart when the inputs change between them.
                group.startReplaceGroup(-1263159067);
                Modifier padded = androidx.compose.foundation.layout.a.o(Modifier.Companion, 0.0f, 0.0f, Spacing.iconPadding(), 0.0f, 11);
                float size = IconSizes.standard;
                ComponentsKt2.showIndicator(this.icon, null, padded, 0L, size, group, 24624, 8);
                group.end(false);
            } else {
                ComposerImpl group;
                if (this.prefix != null) {
                    group = (ComposerImpl) composer;
                    group.startReplaceGroup(-503113346);
                    AppTypography typography = AppTheme.current().typography;
                    Modifier padded = androidx.compose.foundation.layout.a.o(Modifier.Companion, 0.0f, 0.0f, Spacing.iconPadding(), 0.0f, 11);
                    // 65532 is 0xFFFC, so bit 1 stays clear as well as bit 0, because a modifier
                    // is passed alongside the text.
                    TextKt.Text(this.prefix, padded, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, typography.label, group,
                            0, 0, 65532);
                } else {
                    group = (ComposerImpl) composer;
                    // Opens an empty group even when there is nothing to show, so the group
                    // structure stays consistent across the three cases.
                    group.startReplaceGroup(-503036466);
                }
                // Closes whichever of the two groups above was opened.
                group.end(false);
            }
            AppTypography typography = AppTheme.current().typography;
            TextAlign align = new TextAlign(3);
            // 65022 is 0xFDFE, which clears bit 9 as well as bit 0, because both the text and the
            // align argument are supplied.
            TextKt.Text(this.title, null, 0L, 0L, null, null, null, 0L, null, align, 0L, 0, false, 0, 0, null, typography.body, composer, 0, 0, 65022);
        }
        return Unit.INSTANCE;
    }
}
