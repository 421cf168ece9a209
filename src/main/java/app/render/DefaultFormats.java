package app.render;

import n2.H;
import n2.j0_2;

import s2.n_2;

public abstract class DefaultFormats {
    /**
     * Set once in the static block and never reassigned after that.
     */
    public static final j0_2 defaultSpec;

    static {
        // Read only so that its class is initialized before the field below.
        u2.f_2 defaults = H.a;
        defaultSpec = n_2.a;
    }
}
