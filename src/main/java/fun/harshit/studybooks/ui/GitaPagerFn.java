/*
 * Two-argument callback that takes a composer and a changed value and forwards them, together with
 * the captured action, state and two ints, to the Gita pane renderer for kind 0 or to
 * updateSettingsScreen for any other kind.
 */
package fun.harshit.studybooks.ui;

import N.m_2;

public final class GitaPagerFn implements c2.e_2 {
    public final int kind;
    public final c2.a action;
    public final Z.q_2 state;
    public final int first, second;
    public GitaPagerFn(c2.a action, Z.q_2 state, int first, int second, int kind) {
        this.kind = kind; this.action = action; this.state = state; this.first = first; this.second = second;
    }
    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (kind) {
            // The changed value arrives boxed, so the (int) cast unboxes it; a null or non-Integer
            // value throws.
            case 0: return BooksGitaKt.renderGitaPane(this.action, this.state, this.first, second, (m_2) composer, (int) changed);
        default: return SettingsUiKt.updateSettingsScreen(this.action, this.state, this.first, second, (m_2)  composer, (int)  changed);
        }
    }
}
