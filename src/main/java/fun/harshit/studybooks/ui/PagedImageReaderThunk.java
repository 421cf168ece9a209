/*
 * Zero-argument action with five Object slots whose meaning depends on kind. Kind 0 reads them as
 * a J_2 array, an n2.w_2, an N.g0_2, a position and an int array for scrollToPage. Any other kind
 * reads them as a LocalBook, a List, a t.A_2, a position and a Context for exportNotes. The
 * constructor does no checks, so a mismatch between kind and slot types only shows up as
 * ClassCastException when invoke runs.
 */
package fun.harshit.studybooks.ui;

import android.content.Context;

import fun.harshit.studybooks.data.LocalBook;

import java.util.List;

import x.J_2;

public final class PagedImageReaderThunk implements c2.a {
    // Which call invoke() forwards to.
    public final int kind;
    public final Object source;
    public final Object target;
    public final Object state;
    /**
     * The only typed slot, passed unchanged in both branches.
     */
    public final int position;
    public final Object extra;

    public PagedImageReaderThunk(Object source, Object target, Object state, int position, Object extra, int kind) {
        this.kind = kind;
        this.source = source;
        this.target = target;
        this.state = state;
        this.position = position;
        this.extra = extra;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                {
                    n2.w_2 target = (n2.w_2) this.target;
                    N.g0_2 state = (N.g0_2) this.state;
                    return BooksPagedKt$ImageReaderBody$12$2$1$2.scrollToPage((J_2[]) source, target, state, position, (int[]) extra);
                }
            default:
                {
                    // Raw List: element types are not checked here.
                    List target = (List) this.target;
                    t.A_2 state = (t.A_2) this.state;
                    return BooksPagedKt$ImageReaderBody$14$2$2.exportNotes((LocalBook) source, target, state, position, (Context) extra);
                }
        }
    }
}
