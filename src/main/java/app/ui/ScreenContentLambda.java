/*
 * Dispatches on kind to one of three screen-level calls: kind 0 draws ComponentsKt.DividerLine,
 * kind 1 calls BooksHomeKt.rebuildBooksHome, and any other kind calls
 * SyncSettingsKt.rerenderSettingsSection.
 */
package app.ui;

import fun.harshit.studybooks.BooksHomeKt;
import fun.harshit.studybooks.sync.SyncSettingsKt;

public final class ScreenContentLambda implements c2.e_2 {
    public final int kind;
    public final int changed;

    public ScreenContentLambda(int changed, int kind) {
        this.kind = kind;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int i = this.kind;
        N.m_2 composer = (N.m_2) composerArg;
        // This cast runs for every kind, so changedArg must be an Integer or null even for kind 0.
        // Only the other kinds unbox it; they pass changed unmodified and return the callee's
        // result instead of P1.G.a.
        Integer num = (Integer) changedArg;
        switch (i) {
            case 0: {
                int flags = N.d_2.b0(this.changed | 1);
                ComponentsKt.DividerLine(composer, flags);
                return P1.G.a;
            }
            case 1: {
                int intValue = num.intValue();
                return BooksHomeKt.rebuildBooksHome(this.changed, composer, intValue);
            }
            default: {
                int intValue = num.intValue();
                return SyncSettingsKt.rerenderSettingsSection(this.changed, composer, intValue);
            }
        }
    }
}
