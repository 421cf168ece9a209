/*
 * No-argument callback that captures a scope, a document, a WebView array, four N.j0_2 values and
 * five N.g0_2 values. On invoke() it passes all of them, together with its kind, to
 * startReaderBody. kind is forwarded as data rather than used to pick a target.
 */
package fun.harshit.studybooks.ui;

import N1.Q1_2;

import android.webkit.WebView;

import fun.harshit.studybooks.data.ReaderDoc;

public final class ReaderStartThunk implements c2.a {
    public final int kind;
    public final Q1_2 scope;
    public final N.g0_2 gateA, gateB, gateC, gateD, gateE;
    public final N.j0_2 prefA, prefB, prefC, prefD;
    public final ReaderDoc doc;
    /**
     * Only the array reference is stored, so slot updates the caller makes later are visible when
     * invoke() runs.
     */
    public final WebView[] views;
    public ReaderStartThunk(int kind, Q1_2 scope, N.g0_2 gateA, ReaderDoc doc, WebView[] views,
                     N.g0_2 gateB, N.j0_2 prefA, N.j0_2 prefB, N.j0_2 prefC,
                     N.g0_2 gateC, N.g0_2 gateD, N.g0_2 gateE, N.j0_2 prefD) {
        this.kind = kind; this.scope = scope; this.gateA = gateA; this.doc = doc; this.views = views;
        this.gateB = gateB; this.prefA = prefA; this.prefB = prefB; this.prefC = prefC;
        this.gateC = gateC; this.gateD = gateD; this.gateE = gateE; this.prefD = prefD;
    }
    @Override public final Object invoke() {
        return BooksReaderKt.startReaderBody(this.kind, this.scope, this.gateA, this.doc, this.views,
                this.gateB, this.prefA, this.prefB, this.prefC, this.gateC, this.gateD, this.gateE, this.prefD);
    }
}
