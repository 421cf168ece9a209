/*
 * Nested-scroll listener that keeps a float offset in shared state in step with scrolling, never
 * letting it go below 0.
 */
package app.ui;

import geometry.Offset;
import nestedscroll.NestedScrollConnection;
import ranges.MathUtils;
import runtime.MutableFloatState;
import runtime.SnapshotMutableFloatStateImpl;

public final class ScrollFlingConsumer implements NestedScrollConnection {
    public final MutableFloatState offset;

    public ScrollFlingConsumer(MutableFloatState offset) {
        this.offset = offset;
    }

    @Override
    public final long onPostScroll(long consumed, long available, int source) {
        SnapshotMutableFloatStateImpl state = (SnapshotMutableFloatStateImpl) this.offset;
        // Subtracts the consumed vertical amount and clamps at 0. For example, offset 10 and
        // consumed y 25 give 0, while consumed y -20 raises 10 to 30.
        state.setFloatValue(MathUtils.coerceAtLeast(state.getFloatValue() - Offset.getY(consumed), 0.0f));
        // Nothing is consumed here; the offset is only tracked.
        return 0L;
    }
}
