/*
 * A one-argument callback that forwards its i0.f_2 argument, together with a captured key and
 * fraction, to BooksPagedKt.drawStroke.
 */
package fun.harshit.studybooks.ui;

public final class BooksPagedLayoutFunction implements c2.c_2 {
    public final long key;
    public final float fraction;
    /**
     * Takes fraction before key, the reverse of the order drawStroke uses.
     */
    public BooksPagedLayoutFunction(float fraction, long key) { this.key = key; this.fraction = fraction; }

    @Override
    public Object invoke(Object arg) {
        i0.f_2 f2 = (i0.f_2) arg;
        return BooksPagedKt.drawStroke(key, fraction, f2);
    }
}
