/*
 * A two-argument callback whose constructor fixes its selector: the first constructor sets 0 and
 * forwards to BooksPagedKt.pagedContent, the second sets 1 and forwards to
 * BooksReaderKt.sliderContent. The two shared Object fields hold different types in each case, and
 * both constructors set them together with the selector.
 */
package fun.harshit.studybooks.ui;

import N.m_2;

import java.util.List;

public final class BooksRenderFunction implements c2.e_2 {
    // Chooses which call invoke() makes.
    public final int selector;
    public final Object items;
    public final Object selectedValue;
    public final c2.c_2 onFirst;
    public final c2.c_2 onSecond;
    public final Z.q_2 prefs;
    public final float fontSize;
    public final int width;
    public final int height;
    /**
     * Here items holds onBookClick and selectedValue holds starred; invoke() casts them back to
     * c2.c_2 and c2.f_2 for pagedContent.
     */
    public BooksRenderFunction(Z.q_2 prefs, float fontSize, c2.c_2 onFirst, c2.c_2 onSecond, c2.c_2 onBookClick, c2.f_2 starred, int width, int height) { this.selector = 0; this.prefs = prefs; this.fontSize = fontSize; this.onFirst = onFirst; this.onSecond = onSecond; this.items = onBookClick; this.selectedValue = starred; this.width = width; this.height = height; }
    /**
     * In this case items is a List and selectedValue a Float, and invoke() casts them back to
     * those types for sliderContent.
     */
    public BooksRenderFunction(float fontSize, List items, Float selectedValue, c2.c_2 onFirst, c2.c_2 onSecond, Z.q_2 prefs, int width, int height) { this.selector = 1; this.fontSize = fontSize; this.items = items; this.selectedValue = selectedValue; this.onFirst = onFirst; this.onSecond = onSecond; this.prefs = prefs; this.width = width; this.height = height; }

    @Override
    public Object invoke(Object arg1, Object arg2) {
        switch (selector) {
            case 0: return BooksPagedKt.pagedContent(prefs, fontSize, onFirst, onSecond, (c2.c_2) items, (c2.f_2) selectedValue, width, height, (m_2) arg1, (Integer) arg2);
            default: return BooksReaderKt.sliderContent(fontSize, (List) items, (Float) selectedValue, onFirst, onSecond, prefs, width, height, (m_2) arg1, (Integer) arg2);
        }
    }
}
