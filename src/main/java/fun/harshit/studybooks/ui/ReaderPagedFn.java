/*
 * One-argument callback that captures the ReaderTts, page offsets, page index, scope, document,
 * book, a WebView array, seven N.j0_2 values and five N.g0_2 values. It calls startTts with all of
 * them, followed by the String it receives.
 */
package fun.harshit.studybooks.ui;

import N1.Q1_2;

import android.webkit.WebView;

import fun.harshit.studybooks.data.LocalBook;
import fun.harshit.studybooks.data.ReaderDoc;

public final class ReaderPagedFn implements c2.c_2 {
    public final ReaderTts tts;
    public final int[] offsets;
    public final N.j0_2 prefA, prefB, prefC, prefD, prefE, prefF, prefG;
    public final N.g0_2 gateA, gateB, gateC, gateD, gateE;
    public final int page;
    public final Q1_2 scope;
    /**
     * Only the array reference is stored, so later writes the caller makes to its slots are seen
     * when invoke() runs.
     */
    public final WebView[] views;
    public final ReaderDoc doc;
    public final LocalBook book;
    /**
     * The parameter order here differs from startTts, which starts with page and scope; invoke()
     * reorders them, so a new capture has to be placed consistently in both lists.
     */
    public ReaderPagedFn(ReaderTts tts, int[] offsets, N.j0_2 prefA, int page, Q1_2 scope,
                  N.g0_2 gateA, N.j0_2 prefB, ReaderDoc doc, WebView[] views,
                  N.g0_2 gateB, N.j0_2 prefC, N.j0_2 prefD, N.j0_2 prefE,
                  N.g0_2 gateC, N.g0_2 gateD, N.g0_2 gateE,
                  N.j0_2 prefF, LocalBook book, N.j0_2 prefG) {
        this.tts = tts; this.offsets = offsets; this.prefA = prefA; this.page = page; this.scope = scope;
        this.gateA = gateA; this.prefB = prefB; this.doc = doc; this.views = views; this.gateB = gateB;
        this.prefC = prefC; this.prefD = prefD; this.prefE = prefE; this.gateC = gateC; this.gateD = gateD;
        this.gateE = gateE; this.prefF = prefF; this.book = book; this.prefG = prefG;
    }
    @Override public final Object invoke(Object advanceHz) {
        // page is already an int, so its cast changes nothing. The argument is cast to String, so
        // a non-String throws ClassCastException, while null passes through.
        return BooksReaderKt.startTts((int) this.page, this.scope, this.offsets, this.tts, this.prefA,
                this.gateA, this.prefB, this.doc, this.views, this.gateB, this.prefC, this.prefD,
                this.prefE, this.gateC, this.gateD, this.gateE, this.prefF, this.book, this.prefG,
                (String) advanceHz);
    }
}
