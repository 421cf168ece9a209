/*
 * Forwards seven arguments, in the same order, to ReaderBridge.selDefault.
 */
package fun.harshit.studybooks.ui;

import c2.i_2;

/**
 * Seven-argument ReaderBridge default handler.
 */
public final class ReaderBridgeFloatCall implements i_2 {
    /**
     * arg6 and arg7 are cast to Float, so a Double passed as arg7 throws ClassCastException.
     */
    @Override public Object a(String arg1, Integer arg2, Integer arg3, Float arg4, Float arg5, Object arg6, Number arg7) { return ReaderBridge.selDefault(arg1, arg2, arg3, arg4, arg5, (Float) arg6, (Float) arg7); }
}
