/*
 * A two-argument callback that captures twenty values for BooksPagedKt.pagedBody. On invoke() it
 * passes them in constructor order, followed by the m_2 and Integer arguments it receives. The
 * class adds no logic beyond those casts; all rendering decisions are made in pagedBody.
 */
package fun.harshit.studybooks.ui;

import N.m_2;

import java.util.List;

public final class BooksPagedRenderFunction implements c2.e_2 {
    public final boolean flagOne;
    public final boolean flagTwo;
    public final c2.a actionOne;
    public final c2.a actionTwo;
    public final String titleOne;
    public final String titleTwo;
    public final String subtitleOne;
    public final String subtitleTwo;
    public final float fraction;
    /**
     * A raw List, so element types are not checked here; pagedBody receives it exactly as given.
     */
    public final List items;
    /**
     * Boxed, so it may be null; it is passed through without a check.
     */
    public final Float selectedValue;
    public final c2.c_2 onFirst;
    public final c2.c_2 onSecond;
    public final String labelOne;
    public final String labelTwo;
    public final Z.q_2 prefs;
    public final c2.f_2 pageAction;
    public final int width;
    public final int height;
    public final int extra;
    public BooksPagedRenderFunction(boolean flagOne, boolean flagTwo, c2.a actionOne, c2.a actionTwo, String titleOne, String titleTwo, String subtitleOne, String subtitleTwo, float fraction, List items, Float selectedValue, c2.c_2 onFirst, c2.c_2 onSecond, String labelOne, String labelTwo, Z.q_2 prefs, c2.f_2 pageAction, int width, int height, int extra) { this.flagOne = flagOne; this.flagTwo = flagTwo; this.actionOne = actionOne; this.actionTwo = actionTwo; this.titleOne = titleOne; this.titleTwo = titleTwo; this.subtitleOne = subtitleOne; this.subtitleTwo = subtitleTwo; this.fraction = fraction; this.items = items; this.selectedValue = selectedValue; this.onFirst = onFirst; this.onSecond = onSecond; this.labelOne = labelOne; this.labelTwo = labelTwo; this.prefs = prefs; this.pageAction = pageAction; this.width = width; this.height = height; this.extra = extra; }

    @Override
    public Object invoke(Object arg1, Object arg2) {
        // A first argument that is not an m_2, or a second that is not an Integer, throws
        // ClassCastException here, before pagedBody runs.
        return BooksPagedKt.pagedBody(flagOne, flagTwo, actionOne, actionTwo, titleOne, titleTwo, subtitleOne, subtitleTwo, fraction, items, selectedValue, onFirst, onSecond, labelOne, labelTwo, prefs, pageAction, width, height, extra, (m_2) arg1, (Integer) arg2);
    }
}
