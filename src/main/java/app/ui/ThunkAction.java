/*
 * Turns a one-argument callback into a no-argument action that always calls it with an empty
 * string; both kinds do the same and return P1.G.a.
 */
package app.ui;

public final class ThunkAction implements c2.a {
    public final int kind;
    public final c2.c_2 callback;

    public ThunkAction(c2.c_2 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.callback.invoke("");
                return P1.G.a;
            default:
                this.callback.invoke("");
                return P1.G.a;
        }
    }
}
