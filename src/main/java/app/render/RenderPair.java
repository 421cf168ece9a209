/*
 * Immutable holder that pairs a u0 style with an o0_2 pool.
 */
package app.render;

import B.o0_2;

import N.u0;

public final class RenderPair {
    public final u0 style;
    public final o0_2 pool;

    public RenderPair(u0 style, o0_2 pool) {
        this.style = style;
        this.pool = pool;
    }
}
