/*
 * Holds one of three argument sets, chosen by which constructor is used, and replays it into a
 * handler when invoke gets its single value. Each constructor hard-codes kind. Kind 0 keeps a J_2
 * and two N.j0_2 for onScaleChange; kind 1 keeps a J_2 array, an n2.w_2 and an int array for
 * onSeek; kind 2 keeps a WebCtl, a String and an N.j0_2 for createWebView. Because target, state
 * and extra are stored as Object, invoke casts them back to the types the matching constructor
 * accepted.
 */
package fun.harshit.studybooks.ui;

import android.content.Context;

import x.J_2;

public final class BooksPagedFloatFunction implements c2.c_2 {
    // Which call invoke() forwards to.
    public final int kind;
    public final int position;
    /**
     * Typed as Object so the three constructors can share one field; its real type depends on
     * kind.
     */
    public final Object target;
    public final Object state;
    public final Object extra;

    public BooksPagedFloatFunction(int position, J_2[] target, n2.w_2 state, int[] extra) {
        kind = 1;
        this.position = position;
        this.target = target;
        this.state = state;
        this.extra = extra;
    }

    public BooksPagedFloatFunction(WebCtl target, String extra, N.j0_2 state, int position) {
        kind = 2;
        this.target = target;
        this.extra = extra;
        this.state = state;
        this.position = position;
    }

    public BooksPagedFloatFunction(J_2 target, int position, N.j0_2 state, N.j0_2 extra) {
        kind = 0;
        this.target = target;
        this.position = position;
        this.state = state;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object o) {
        switch (kind) {
            case 0:
                {
                    // Kinds 0 and 1 unbox a Float, so a null argument throws NullPointerException.
                    float floatValue = (Float) o;
                    N.j0_2 state = (N.j0_2) this.state;
                    N.j0_2 extra = (N.j0_2) this.extra;
                    return BooksPagedKt$ImageReaderBody$8$1$4.onScaleChange((J_2) target, position, state, extra, floatValue);
                }
            case 1:
                {
                    float floatValue = (Float) o;
                    n2.w_2 state = (n2.w_2) this.state;
                    int[] extra = (int[]) this.extra;
                    return BooksPagedKt$ImageReaderBody$8$7.onSeek(position, (J_2[]) target, state, extra, floatValue);
                }
            default:
                {
                    // Kind 2 gets a Context rather than a number and passes it last, after the
                    // stored control, string, state and position.
                    Context context = (Context) o;
                    N.j0_2 state = (N.j0_2) this.state;
                    return BooksWebKt.createWebView((WebCtl) target, (String) this.extra, state, position, context);
                }
        }
    }
}
