/*
 * A one-argument callback that receives a Float and calls BooksReaderKt$PagedBody$22$5.goToPercent
 * with it and twelve captured values. The captured values arrive in one order and are passed in
 * another: doc and index come first in the call, while stateOne leads the constructor.
 */
package fun.harshit.studybooks.ui;

import android.webkit.WebView;

import fun.harshit.studybooks.data.ReaderDoc;

public final class BooksReaderRenderFunction implements c2.c_2 {
    public final N.g0_2 stateOne;
    public final int index;
    public final ReaderDoc doc;
    public final WebView[] views;
    public final N.g0_2 stateTwo;
    public final N.j0_2 actionOne;
    public final N.j0_2 actionTwo;
    public final N.j0_2 actionThree;
    public final N.g0_2 stateThree;
    public final N.g0_2 stateFour;
    public final N.g0_2 stateFive;
    public final N.j0_2 actionFour;
    public BooksReaderRenderFunction(N.g0_2 stateOne, int index, ReaderDoc doc, WebView[] views, N.g0_2 stateTwo, N.j0_2 actionOne, N.j0_2 actionTwo, N.j0_2 actionThree, N.g0_2 stateThree, N.g0_2 stateFour, N.g0_2 stateFive, N.j0_2 actionFour) { this.stateOne = stateOne; this.index = index; this.doc = doc; this.views = views; this.stateTwo = stateTwo; this.actionOne = actionOne; this.actionTwo = actionTwo; this.actionThree = actionThree; this.stateThree = stateThree; this.stateFour = stateFour; this.stateFive = stateFive; this.actionFour = actionFour; }

    @Override
    public Object invoke(Object arg) {
        // Only a Float, or null, passes this cast; an Integer or Double argument throws
        // ClassCastException.
        Float y = (Float) arg;
        return BooksReaderKt$PagedBody$22$5.goToPercent(doc, index, stateOne, views, stateTwo, actionOne, actionTwo, actionThree, stateThree, stateFour, stateFive, actionFour, y);
    }
}
