/*
 * Immutable wrapper for one boolean, handed out boxed through the k1_2 getValue method.
 */
package app.render;

import N.k1_2;

public final class BoolValue implements k1_2 {

    public final boolean value;

    public BoolValue(boolean value) {
        this.value = value;
    }

    @Override
    public final Object getValue() {
        return Boolean.valueOf(this.value);
    }
}
