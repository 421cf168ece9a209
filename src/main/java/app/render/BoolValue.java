package app.render;

import N.k1_2;

public final class BoolValue implements k1_2 {

    public final boolean value;

    public BoolValue(boolean z) {
        this.value = z;
    }

    @Override
    public final Object getValue() {
        return Boolean.valueOf(this.value);
    }
}
