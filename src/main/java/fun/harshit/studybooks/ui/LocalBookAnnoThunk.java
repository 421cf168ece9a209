/*
 * Zero-argument action that binds a LocalBook, an Anno and an N.j0_2. On invoke it hands all
 * three, in that order, to handleAnno: the image reader's for kind 0, the paged text reader's for
 * any other kind.
 */
package fun.harshit.studybooks.ui;

import fun.harshit.studybooks.data.Anno;
import fun.harshit.studybooks.data.LocalBook;

public final class LocalBookAnnoThunk implements c2.a {
    // Which call invoke() forwards to.
    public final int kind;
    public final LocalBook book;
    public final Anno anno;
    /**
     * The same holder goes to both branches, so the handler always acts on the state object
     * supplied at construction.
     */
    public final N.j0_2 state;

    public LocalBookAnnoThunk(LocalBook book, Anno anno, N.j0_2 state, int kind) {
        this.kind = kind;
        this.book = book;
        this.anno = anno;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                {
                    N.j0_2 state = this.state;
                    return BooksPagedKt$ImageReaderBody$14$2$1$1$1.handleAnno(book, anno, state);
                }
            default:
                {
                    N.j0_2 state = this.state;
                    return BooksReaderKt$PagedBody$28$3$1$1$5.handleAnno(book, anno, state);
                }
        }
    }
}
