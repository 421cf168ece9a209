/*
 * A one-argument callback that captures the image reader's book, page source, page array, layout,
 * sizes and state, and forwards them with the x_2 value it receives to
 * BooksPagedKt$ImageReaderBody$12.addPageItems.
 */
package fun.harshit.studybooks.ui;

import fun.harshit.studybooks.data.LocalBook;

import v.x_2;

import x.J_2;

public final class BooksImageReaderFunction implements c2.c_2 {
    public final int index;
    public final LocalBook book;
    public final PageSource pageSource;
    public final J_2[] pages;
    public final n2.w_2 layout;
    public final int[] sizes;
    public final N.g0_2 stateOne;
    public final N.g0_2 stateTwo;
    public final g0.D_2 settings;
    /**
     * The constructor takes settings before the two N.g0_2 values, while addPageItems receives
     * them after; invoke() does this reordering, so any change to the parameters must keep that
     * mapping.
     */
    public BooksImageReaderFunction(int index, LocalBook book, PageSource pageSource, J_2[] pages, n2.w_2 layout, int[] sizes, g0.D_2 settings, N.g0_2 stateOne, N.g0_2 stateTwo) { this.index = index; this.book = book; this.pageSource = pageSource; this.pages = pages; this.layout = layout; this.sizes = sizes; this.stateOne = stateOne; this.stateTwo = stateTwo; this.settings = settings; }

    @Override
    public Object invoke(Object arg) {
        x_2 lc = (x_2) arg;
        return BooksPagedKt$ImageReaderBody$12.addPageItems(index, book, pageSource, pages, layout, sizes, stateOne, stateTwo, settings, lc);
    }
}
