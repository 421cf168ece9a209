/*
 * Emits one list row for each ButtonConfig in chapters, using the composer passed to invoke. Each
 * row picks an icon slot: shape wins over trailingText, and when both are null there is no icon.
 * trailing decides whether that icon goes in the leading or the trailing position. Each row's
 * click handler is remembered, so it is rebuilt only when onClick or the item changes.
 */
package app.ui;

import java.util.List;

public final class ChapterList implements c2.f_2 {
    public final List chapters;
    public final boolean trailing;
    public final c2.a onClick;

    public ChapterList(List chapters, boolean trailing, c2.a onClick) {
        this.chapters = chapters;
        this.trailing = trailing;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object obj, Object composerArg, Object changedArg) {
        t.A_2 listGroup = (t.A_2) obj;
        N.m_2 composer = (N.m_2) composerArg;
        N.q_2 skippingComposer;
        // When changedArg masked by 0x11 equals 16 and B() returns true, P() is called and no rows
        // are emitted on this pass.
        if ((((Number) changedArg).intValue() & 0x11) == 16 && (skippingComposer = (N.q_2) composer).B()) {
            skippingComposer.P();
        } else {
            // The list is cast unchecked, so an element that is not a ButtonConfig fails with a
            // ClassCastException here.
            for (ButtonConfig buttonConfig : (List<ButtonConfig>) this.chapters) {
                V.c_2 icon;
                if (buttonConfig.shape != null) {
                    N.q_2 composerImpl = (N.q_2) composer;
                    composerImpl.V(-1108248193);
                    icon = V.i_2.c(-1461600983, new ItemContent(buttonConfig, 1), composerImpl);
                    composerImpl.p(false);
                } else if (buttonConfig.trailingText != null) {
                    N.q_2 composerImpl2 = (N.q_2) composer;
                    composerImpl2.V(-1108244175);
                    icon = V.i_2.c(1176673234, new ItemContent(buttonConfig, 2), composerImpl2);
                    composerImpl2.p(false);
                } else {
                    N.q_2 composerImpl3 = (N.q_2) composer;
                    composerImpl3.V(4234261);
                    composerImpl3.p(false);
                    icon = null;
                }
                boolean z2 = this.trailing;
                // For example, with trailing true the icon goes to trailingContent and
                // leadingContent stays null. With trailing false it is the other way round.
                V.c_2 leadingContent = z2 ? null : icon;
                V.c_2 trailingContent = z2 ? icon : null;
                Z.q_2 m = androidx.compose.foundation.layout.c_2.g(Z.q_2.Companion, ListDimens.horizontalPadding, 0.0F, 2);
                V.c_2 headline = V.i_2.c(-1655477166, new ItemContent(buttonConfig, 0), composer);
                N.q_2 composerImpl4 = (N.q_2) composer;
                composerImpl4.V(-1108236218);
                c2.a onClickAction = this.onClick;
                // The non-short-circuit | makes both f() calls run every time, instead of stopping
                // at the first one that returns true.
                boolean changed = composerImpl4.f(onClickAction) | composerImpl4.f(buttonConfig);
                Object remembered = composerImpl4.K();
                // A new CompositeAction of kind 1 is stored with f0 when either input changed or
                // nothing is stored yet (N.l_2.b). Otherwise the stored instance is reused.
                if (changed || remembered == N.l_2.b) {
                    remembered = new CompositeAction(onClickAction, 1, buttonConfig);
                    composerImpl4.f0(remembered);
                }
                c2.a clickHandler = (c2.a) remembered;
                composerImpl4.p(false);
                K.q_2.b(headline, clickHandler, m, leadingContent, trailingContent, false, null, null, null, composerImpl4, 6);
            }
        }
        return P1.G.a;
    }
}
