/*
 * Forwards four arguments, in the same order, to ReaderBridge.stateDefault.
 */
package fun.harshit.studybooks.ui;

/**
 * Four-argument ReaderBridge default handler.
 */
public final class ReaderBridgeQuadCall implements c2.g_2 {
    /**
     * Each argument is cast to Integer, so any other boxed number throws ClassCastException.
     */
    @Override public Object invoke(Object arg1, Object arg2, Object arg3, Object arg4) { return ReaderBridge.stateDefault((Integer) arg1, (Integer) arg2, (Integer) arg3, (Integer) arg4); }
}
