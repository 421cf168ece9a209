/*
 * Runs one of two effects: window styling when built from a Window, or configuration when built
 * from a Context.
 */
package fun.harshit.studybooks.ui;

import android.content.Context;
import android.view.Window;

/**
 * Effect callback bound to either a window or a context.
 */
public final class WindowOrContextTask implements c2.c_2 {
    public final int flags, kind;
    public final Object target;
    /**
     * The overload chosen by argument type sets kind, so kind always matches target's type.
     */
    public WindowOrContextTask(Window target, int flags) { this.kind = 0; this.target = target; this.flags = flags; }
    public WindowOrContextTask(Context target, int flags) { this.kind = 1; this.flags = flags; this.target = target; }
    /**
     * configureWindow takes flags before the context, while applyWindowStyle takes the window
     * first.
     */
    @Override public Object invoke(Object args) { switch (kind) { case 0: return BooksReaderKt.applyWindowStyle((Window) target, flags, (N.K_2) args); default: return BooksReaderKt.configureWindow(flags, (Context) target, (N.K_2) args); } }
}
