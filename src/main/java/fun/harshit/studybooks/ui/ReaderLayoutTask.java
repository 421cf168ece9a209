/*
 * Captures drawing inputs for bookScrubber and supplies them together with the call-time argument.
 */
package fun.harshit.studybooks.ui;

import java.util.List;

/**
 * Draw callback for BooksReaderKt.bookScrubber.
 */
public final class ReaderLayoutTask implements c2.c_2 {
    public final long anchor, offset, limit;
    public final float scale;
    public final List ranges;
    public ReaderLayoutTask(long anchor, long offset, float scale, List ranges, long limit) { this.anchor = anchor; this.offset = offset; this.scale = scale; this.ranges = ranges; this.limit = limit; }
    /**
     * The values pass in constructor order. args is cast to i0.f_2, and ranges is the same list
     * reference given at construction.
     */
    @Override public Object invoke(Object args) { return BooksReaderKt.bookScrubber(anchor, offset, scale, ranges, limit, (i0.f_2) args); }
}
