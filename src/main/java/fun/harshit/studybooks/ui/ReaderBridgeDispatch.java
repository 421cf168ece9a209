/*
 * Routes a two-argument call to one of two static ReaderBridge defaults.
 */
package fun.harshit.studybooks.ui;

/**
 * Two-argument ReaderBridge default handler, chosen by {@code kind}.
 */
public final class ReaderBridgeDispatch implements c2.e_2 {
    public final int kind;
    public ReaderBridgeDispatch(int kind) { this.kind = kind; }
    /**
     * Kind 0 expects two Strings for linkDefault; any other kind expects an Integer and a Boolean
     * for pinchDefault.
     */
    @Override public Object invoke(Object arg1, Object arg2) { switch (kind) { case 0: return ReaderBridge.linkDefault((String) arg1, (String) arg2); default: return ReaderBridge.pinchDefault((Integer) arg1, (Boolean) arg2); } }
}
