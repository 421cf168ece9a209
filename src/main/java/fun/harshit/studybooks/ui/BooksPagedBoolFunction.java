/*
 * Bundles the image reader's paging context (an enabled flag, the page array, the pager, a scope
 * and an animation flag) with a kind, so one object serves as either of two callbacks. Kind 0
 * takes a Boolean and forwards everything to onToggle. Every other kind takes an Integer and
 * forwards to jumpToPage.
 */
package fun.harshit.studybooks.ui;

import N1.Q1_2;

import x.J_2;

public final class BooksPagedBoolFunction implements c2.c_2 {
    // Which call invoke() forwards to.
    public final int kind;
    public final boolean enabled;
    public final J_2[] pages;
    public final Q1_2 pager;
    public final n2.w_2 scope;
    public final boolean animated;

    public BooksPagedBoolFunction(boolean enabled, J_2[] pages, Q1_2 pager, n2.w_2 scope, boolean animated, int kind) {
        this.kind = kind;
        this.enabled = enabled;
        this.pages = pages;
        this.pager = pager;
        this.scope = scope;
        this.animated = animated;
    }

    @Override
    public final Object invoke(Object o) {
        switch (kind) {
            case 0:
                {
                    boolean booleanValue = (Boolean) o;
                    n2.w_2 scope = this.scope;
                    boolean animated = this.animated;
                    return BooksPagedKt$ImageReaderBody$8$1$4.onToggle(enabled, pages, pager, scope, animated, booleanValue);
                }
            default:
                {
                    int intValue = (Integer) o;
                    // For non-zero kinds the stored scope must also be an s2.c_2; otherwise this
                    // cast throws ClassCastException before jumpToPage runs.
                    s2.c_2 scope = (s2.c_2) this.scope;
                    boolean animated = this.animated;
                    return BooksPagedKt.jumpToPage(enabled, pages, pager, scope, animated, intValue);
                }
        }
    }
}
