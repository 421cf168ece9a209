/*
 * Binds a fixed string to a one-argument callback: invoke ignores its own argument and forwards
 * the stored string instead.
 */
package app.ui;

public final class ClickCallback implements c2.c_2 {
    public final c2.c_2 callback;
    public final String argument;
    public final int kind;

    public ClickCallback(int kind, String argument, c2.c_2 callback) {
        this.kind = kind;
        this.callback = callback;
        this.argument = argument;
    }

    @Override
    public final Object invoke(Object arg) {
        int i = this.kind;
        // Both branches are the same. With a null callback nothing runs; otherwise the callback
        // receives the stored argument. Either way P1.G.a is returned.
        switch (i) {
            case 0: {
                c2.c_2 target = callback;
                if (target == null) {
                    break;
                } else {
                    target.invoke(argument);
                    break;
                }
            }
            default: {
                c2.c_2 target = callback;
                if (target == null) {
                    break;
                } else {
                    target.invoke(argument);
                    break;
                }
            }
        }
        return P1.G.a;
    }
}
