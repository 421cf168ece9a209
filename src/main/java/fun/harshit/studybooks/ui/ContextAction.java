/*
 * Zero-argument action that keeps a Context and passes it to openExternal on the books tab when
 * kind is 0, or on the settings screen otherwise.
 */
package fun.harshit.studybooks.ui;

import android.content.Context;

public final class ContextAction implements c2.a {
    // Which call invoke() forwards to.
    public final int kind;
    /**
     * Held by a strong reference for as long as this action is reachable.
     */
    public final Context context;

    public ContextAction(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return BooksUiKt$BooksTab$tabContent$1.openExternal(context);
            default:
                return SettingsUiKt$SettingsScreen$2$1$1$2.openExternal(context);
        }
    }
}
