/*
 * Draws a DsSwitch from the stored checked and enabled flags, unless the second argument's low two
 * bits equal 2 and B() on the cast first argument returns true, in which case only P() runs.
 */
package app.ui;

public final class CheckboxContent implements c2.e_2 {
    public final boolean $checked;
    public final boolean $enabled;

    public CheckboxContent(boolean z, boolean z2) {
        this.$checked = z;
        this.$enabled = z2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        N.m_2 composer = (N.m_2) obj;
        N.q_2 composerImpl;
        if ((((Number) obj2).intValue() & 3) == 2 && (composerImpl = (N.q_2) composer).B()) {
            composerImpl.P();
        } else {
            DsSwitch.Switch(this.$checked, null, this.$enabled, composer, 48);
        }
        return P1.G.a;
    }
}
