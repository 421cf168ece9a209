/*
 * Creates one shared o0_2 at class load, with its c set from o() only when m1.h_2.c() is true, and
 * null otherwise.
 */
package app.render;

import B.o0_2;

public final class DefaultPool {
    public static final o0_2 defaultPool;

    static {
        o0_2 pool = new o0_2(12, false);
        pool.c = m1.h_2.c() ? pool.o() : null;
        defaultPool = pool;
    }
}
