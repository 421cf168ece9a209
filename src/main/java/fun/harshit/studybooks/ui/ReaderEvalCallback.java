/*
 * Holds a mode and two callbacks, then passes them with the delivered value to turnPage.
 */
package fun.harshit.studybooks.ui;

import android.webkit.ValueCallback;

/**
 * Receives a JavaScript evaluation result and hands it to BooksReaderKt.turnPage.
 */
public final class ReaderEvalCallback implements ValueCallback {
    public final int mode;
    public final c2.a onSuccess, onFailure;
    public ReaderEvalCallback(c2.a onSuccess, c2.a onFailure, int mode) { this.mode = mode; this.onSuccess = onSuccess; this.onFailure = onFailure; }
    /**
     * The value is cast to String, so a non-String value throws ClassCastException before turnPage
     * runs.
     */
    @Override public void onReceiveValue(Object value) { BooksReaderKt.turnPage(mode, onSuccess, onFailure, (String) value); }
}
