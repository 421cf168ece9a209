/*
 * Two-argument callback that captures a document, a WebView array, a position, five N.j0_2 values
 * and five N.g0_2 values. It calls pagedBodyView with all of them, followed by the two Strings it
 * receives.
 */
package fun.harshit.studybooks.ui;

import android.webkit.WebView;

import fun.harshit.studybooks.data.ReaderDoc;

public final class ReaderSearchFn implements c2.e_2 {
    public final ReaderDoc doc;
    public final N.j0_2 prefs;
    public final WebView[] views;
    public final int position;
    public final N.g0_2 firstGate, secondGate, sixthGate, seventhGate, eighthGate;
    public final N.j0_2 thirdPref, fourthPref, fifthPref, ninthPref;
    /**
     * The ordinal names follow the order pagedBodyView takes these values in: gates and prefs are
     * interleaved first through ninth after position, and invoke() keeps that order.
     */
    public ReaderSearchFn(ReaderDoc doc, N.j0_2 prefs, WebView[] views, int position,
                   N.g0_2 firstGate, N.g0_2 secondGate, N.j0_2 thirdPref,
                   N.j0_2 fourthPref, N.j0_2 fifthPref, N.g0_2 sixthGate,
                   N.g0_2 seventhGate, N.g0_2 eighthGate, N.j0_2 ninthPref) {
        this.doc = doc; this.prefs = prefs; this.views = views; this.position = position;
        this.firstGate = firstGate; this.secondGate = secondGate; this.thirdPref = thirdPref;
        this.fourthPref = fourthPref; this.fifthPref = fifthPref; this.sixthGate = sixthGate;
        this.seventhGate = seventhGate; this.eighthGate = eighthGate; this.ninthPref = ninthPref;
    }
    @Override
    public final Object invoke(Object appearance, Object postHz) {
        // doc and position already have their declared types, so those casts change nothing. Both
        // arguments are cast to String, so a non-String throws ClassCastException, while null
        // passes through.
        return BooksReaderKt.pagedBodyView((ReaderDoc) this.doc, this.prefs, this.views, (int) this.position,
                this.firstGate, this.secondGate, this.thirdPref, this.fourthPref, this.fifthPref,
                this.sixthGate, this.seventhGate, this.eighthGate, this.ninthPref,
                (String) appearance, (String) postHz);
    }
}
