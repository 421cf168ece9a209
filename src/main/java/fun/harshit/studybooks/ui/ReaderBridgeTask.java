/*
 * Holds a ReaderBridge call until invoke, keeping the bridge and the text captured for it.
 */
package fun.harshit.studybooks.ui;

/**
 * Deferred ReaderBridge call with a captured text argument.
 */
public final class ReaderBridgeTask implements c2.a {
    public final int kind;
    public final ReaderBridge bridge;
    public final String text;
    public ReaderBridgeTask(ReaderBridge bridge, String text, int kind) { this.kind = kind; this.bridge = bridge; this.text = text; }
    /**
     * Kind 0 calls dispatchAnno; any other kind calls dispatchLog. Both receive the captured
     * bridge and text.
     */
    @Override public Object invoke() { switch (kind) { case 0: return ReaderBridge.dispatchAnno(bridge, text); default: return ReaderBridge.dispatchLog(bridge, text); } }
}
