/*
 * Captures an action and one N.j0_2 value; invoke() forwards both to handleBack when kind is 0, or
 * to dismissDialog otherwise.
 */
package fun.harshit.studybooks.ui;

public final class LazyPairThunk implements c2.a {
    public final int kind;
    public final c2.a action;
    public final N.j0_2 pref;
    public LazyPairThunk(c2.a action, N.j0_2 pref, int kind) { this.kind = kind; this.action = action; this.pref = pref; }
    @Override public final Object invoke() {
        switch (kind) {
            case 0: return BooksGitaKt.handleBack(this.action, this.pref);
            default: return BooksUiKt.dismissDialog(this.action, this.pref);
        }
    }
}
