/*
 * Applies a float to the object given to invoke, based on kind. Kind 0 wraps the value with an
 * h2.a range of 0 to 1 in an E0.i_2 and passes it to E0.w_2.c. Every other kind forwards to
 * BooksReaderKt.scrubberEffect.
 */
package app.ui;

import fun.harshit.studybooks.ui.BooksReaderKt;

public final class AnimatedValueAction implements c2.c_2 {
    public final int kind;
    public final float alpha;

    public AnimatedValueAction(int kind, float alpha) {
        this.kind = kind;
        this.alpha = alpha;
    }

    @Override
    public final Object invoke(Object obj) {
        float value = this.alpha;
        int kind = this.kind;
        E0.A_2 semantics = (E0.A_2) obj;
        // Kind 0 always returns P1.G.a. Any other kind returns whatever scrubberEffect returns.
        switch (kind) {
            case 0: {
                E0.i_2 rangeInfo = new E0.i_2(value, new h2.a(0.0F, 1.0F), 0);
                E0.z_2 tag = E0.w_2.c;
                i2.i_2 rangeInfoProperty = E0.y_2.a[1];
                tag.a(semantics, rangeInfo);
                return P1.G.a;
            }
            default:
                return BooksReaderKt.scrubberEffect(value, semantics);
        }
    }
}
