/*
 * Zero-argument action that stores the image reader's enabled flag, page array, pager, scope and
 * animation flag. On invoke it passes all five to previousPage for kind 0, or to nextPage of the
 * same class for any other kind.
 */
package fun.harshit.studybooks.ui;

import N1.Q1_2;

import x.J_2;

public final class PagedFlagAction implements c2.a {
    // Which call invoke() forwards to.
    public final int kind;
    public final boolean enabled;
    /**
     * Kept by reference, so a page turn sees the array's contents as of invoke time, not
     * construction time.
     */
    public final J_2[] pages;
    public final Q1_2 pager;
    public final n2.w_2 scope;
    /**
     * Passed through unchanged; both directions get the same animation setting.
     */
    public final boolean animated;

    public PagedFlagAction(boolean enabled, J_2[] pages, Q1_2 pager, n2.w_2 scope, boolean animated, int kind) {
        this.kind = kind;
        this.enabled = enabled;
        this.pages = pages;
        this.pager = pager;
        this.scope = scope;
        this.animated = animated;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                {
                    J_2[] pages = this.pages;
                    Q1_2 pager = this.pager;
                    return BooksPagedKt$ImageReaderBody$8$7.previousPage(enabled, pages, pager, scope, animated);
                }
            default:
                {
                    J_2[] pages = this.pages;
                    Q1_2 pager = this.pager;
                    return BooksPagedKt$ImageReaderBody$8$7.nextPage(enabled, pages, pager, scope, animated);
                }
        }
    }
}
