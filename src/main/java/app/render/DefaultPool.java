package app.render;

import B.o0_2;

public final class DefaultPool {
    public static final o0_2 defaultPool;

    static {
        o0_2 obj = new o0_2(12, false);
        // The c field stays null unless the m1.h_2 check passes.
        obj.c = m1.h_2.c() ? obj.o() : null;
        defaultPool = obj;
    }
}
