/*
 * Captures every argument of renderGitaScreen except the composer and the changed value, and
 * supplies those two when invoked. It holds no kind and always calls renderGitaScreen.
 */
package fun.harshit.studybooks.ui;

import N.m_2;

import java.util.List;

public final class ReaderPageCall implements c2.e_2 {
    public final int first, second;
    public final List verses;
    public final P1.n_2 state;
    public final c2.c_2 firstHandler, secondHandler;
    public final c2.e_2 pairHandler;
    public final c2.a firstAction, secondAction, thirdAction;
    public final Z.q_2 modifier;
    /**
     * These three int flags are stored unchanged and passed straight through after modifier; this
     * class never reads them.
     */
    public final int changedFlags, changedFlags1, defaultFlags;
    /**
     * The constructor takes pairHandler before secondHandler, the same order invoke() passes them
     * on in, which differs from the field declaration order.
     */
    public ReaderPageCall(int first, int second, List verses, P1.n_2 state,
                   c2.c_2 firstHandler, c2.e_2 pairHandler, c2.c_2 secondHandler,
                   c2.a firstAction, c2.a secondAction, c2.a thirdAction, Z.q_2 modifier,
                   int changedFlags, int changedFlags1, int defaultFlags) {
        this.first = first; this.second = second; this.verses = verses; this.state = state;
        this.firstHandler = firstHandler; this.pairHandler = pairHandler; this.secondHandler = secondHandler;
        this.firstAction = firstAction; this.secondAction = secondAction; this.thirdAction = thirdAction;
        this.modifier = modifier; this.changedFlags = changedFlags; this.changedFlags1 = changedFlags1;
        this.defaultFlags = defaultFlags;
    }
    @Override
    public final Object invoke(Object composer, Object changed) {
        // The composer must be an m_2 and changed a non-null Integer, because the (int) cast
        // unboxes it and throws on null.
        return BooksGitaKt.renderGitaScreen(this.first, this.second, this.verses, this.state, this.firstHandler, this.pairHandler, this.secondHandler, this.firstAction, this.secondAction, this.thirdAction, this.modifier, this.changedFlags, this.changedFlags1, this.defaultFlags, (m_2) composer, (int) changed);
    }
}
