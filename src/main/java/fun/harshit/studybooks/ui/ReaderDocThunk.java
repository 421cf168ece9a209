/*
 * Zero-argument action that stores five objects and, by kind, replays them into one of three
 * reader handlers. The typed constructor fixes kind 2 and holds the arguments for listenFromHere.
 * The general constructor takes kind from its caller. For kind 0, invoke expects a J_2 array, an
 * n2.w_2, an N.g0_2, an Anno and an int array for scrollToBookmark; for kind 1, a Context, a Sel,
 * a Q1_2, an N.j0_2 and a WebView array for copySelection.
 */
package fun.harshit.studybooks.ui;

import N1.Q1_2;

import android.content.Context;
import android.webkit.WebView;

import fun.harshit.studybooks.data.Anno;
import fun.harshit.studybooks.data.AudiobookRef;
import fun.harshit.studybooks.data.ReaderDoc;

import x.J_2;

public final class ReaderDocThunk implements c2.a {
    // Which call invoke() forwards to.
    public final int kind;
    public final Object source;
    public final Object target;
    public final Object payload;
    public final Object extra;
    public final Object state;

    public ReaderDocThunk(ReaderDoc source, Context target, AudiobookRef payload, Q1_2 extra, N.g0_2 state) {
        kind = 2;
        this.source = source;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
        this.state = state;
    }

    /**
     * The parameter order is source, target, state, payload, extra, unlike the typed constructor,
     * which puts payload and extra before state; either way each field keeps its name's role in
     * invoke.
     */
    public ReaderDocThunk(Object source, Object target, Object state, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.source = source;
        this.target = target;
        this.state = state;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                {
                    Anno payload = (Anno) this.payload;
                    n2.w_2 target = (n2.w_2) this.target;
                    N.g0_2 state = (N.g0_2) this.state;
                    return BooksPagedKt$ImageReaderBody$14$2$1.scrollToBookmark((J_2[]) source, target, state, payload, (int[]) extra);
                }
            case 1:
                {
                    Sel target = (Sel) this.target;
                    Q1_2 state = (Q1_2) this.state;
                    // In kind 1 source holds the Context and target the Sel, while in kind 2 the
                    // Context sits in target; the casts depend on that layout.
                    return BooksReaderKt$PagedBody$22$1.copySelection((Context) source, target, state, (N.j0_2) this.payload, (WebView[]) extra);
                }
            default:
                {
                    AudiobookRef payload = (AudiobookRef) this.payload;
                    return BooksReaderKt$PagedBody$22$2.listenFromHere((ReaderDoc) source, (Context) this.target, payload, (Q1_2) extra, (N.g0_2) this.state);
                }
        }
    }
}
