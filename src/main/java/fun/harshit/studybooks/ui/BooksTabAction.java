/*
 * Zero-argument action that hands a pair of N.j0_2 holders to one of three close handlers. Kind 0
 * goes to the books tab's closeDialog and kind 1 to its closeSheet; any other kind goes to the
 * settings screen's closeDialogs.
 */
package fun.harshit.studybooks.ui;

public final class BooksTabAction implements c2.a {
    // Which call invoke() forwards to.
    public final int kind;
    public final N.j0_2 state;
    public final N.j0_2 otherState;

    public BooksTabAction(N.j0_2 state, N.j0_2 otherState, int kind) {
        this.kind = kind;
        this.state = state;
        // Both holders go to every handler in the same order, state first.
        this.otherState = otherState;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return BooksUiKt$BooksTab$tabContent$1.closeDialog(state, otherState);
            case 1:
                return BooksUiKt$BooksTab$tabContent$1.closeSheet(state, otherState);
            default:
                return SettingsUiKt$SettingsScreen$2$1$1$3.closeDialogs(state, otherState);
        }
    }
}
