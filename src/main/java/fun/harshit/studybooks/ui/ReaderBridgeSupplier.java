/*
 * A no-argument callback whose constructor fixes the selector. An index with an N.g0_2 target
 * gives selector 0, which calls BooksReaderKt$PagedBody$34$3$1.setHighlightColor. A ReaderBridge
 * with an index gives 1, which calls ReaderBridge.dispatchEdge.
 */
package fun.harshit.studybooks.ui;

public final class ReaderBridgeSupplier implements c2.a {
    // Chooses which call invoke() makes.
    public final int selector;
    public final int index;
    public final Object target;
    public ReaderBridgeSupplier(int index, N.g0_2 target) { this.selector = 0; this.index = index; this.target = target; }
    public ReaderBridgeSupplier(ReaderBridge target, int index) { this.selector = 1; this.target = target; this.index = index; }

    @Override
    public Object invoke() {
        switch (selector) {
            case 0: return BooksReaderKt$PagedBody$34$3$1.setHighlightColor(index, (N.g0_2) target);
            default: return ReaderBridge.dispatchEdge((ReaderBridge) target, index);
        }
    }
}
