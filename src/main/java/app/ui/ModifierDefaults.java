/*
 * Holds the two N.A_2 values that AnimatedBorderModifier reads, each built from a
 * DefaultValueFactory and the shared policy N.a0_2.g. withMinSize attaches that modifier with seed
 * 0 and both flags false.
 */
package app.ui;

public abstract class ModifierDefaults {
    public static final N.A_2 SMALL_ICON_STYLE;
    public static final N.A_2 LARGE_ICON_STYLE;

    static {
        DefaultValueFactory smallFactory = new DefaultValueFactory(5);
        N.a0_2 policy = N.a0_2.g;
        SMALL_ICON_STYLE = new N.A_2(policy, smallFactory);
        DefaultValueFactory largeFactory = new DefaultValueFactory(6);
        LARGE_ICON_STYLE = new N.A_2(policy, largeFactory);
    }

    public static Z.q_2 withMinSize(Z.q_2 copy, float size) {
        return Z.a.b(copy, new AnimatedBorderModifier(0L, false, false, size));
    }
}
