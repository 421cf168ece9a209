/*
 * Applies one of three reader window effects, passing the captured window, view or state and flag
 * together with the call-time argument.
 */
package fun.harshit.studybooks.ui;

import android.view.View;
import android.view.Window;

/**
 * Window effect callback for the reader, chosen by {@code kind}.
 */
public final class ReaderWindowTask implements c2.c_2 {
    public final int kind;
    public final Window window;
    public final Object view;
    public final boolean flag;
    /**
     * Kinds 0 and 1 cast view back to View. A kind of 2 or more here sends a View to the default
     * branch, whose N.j0_2 cast throws ClassCastException.
     */
    public ReaderWindowTask(Window window, View view, boolean flag, int kind) { this.kind = kind; this.window = window; this.view = view; this.flag = flag; }
    /**
     * Fixes kind 2 so the stored N.j0_2 reaches setWindowFullscreen, the branch that casts view to
     * that type.
     */
    public ReaderWindowTask(Window window, boolean flag, N.j0_2 view) { this.kind = 2; this.window = window; this.flag = flag; this.view = view; }
    @Override public Object invoke(Object args) { switch (kind) { case 0: return BooksReaderKt.readerWindow(window, (View) view, flag, (N.K_2) args); case 1: return BooksReaderKt.updateWindowInsets(window, (View) view, flag, (N.K_2) args); default: return BooksReaderKt.setWindowFullscreen(window, flag, (N.j0_2) view, (N.K_2) args); } }
}
