/*
 * Composable body that draws one AppButton, styled Danger or Primary depending on a flag, with
 * every optional argument left at its default.
 */
package app.ui;

import base.Unit;
import functions.Function0;
import functions.Function2;
import runtime.Composer;
import runtime.ComposerImpl;

public final class DangerButtonLambda implements Function2 {
    public final String text;
    public final boolean danger;
    public final Function0 onClick;

    public DangerButtonLambda(String text, boolean danger, Function0 onClick) {
        super();
        this.text = text;
        this.onClick = onClick;
        this.danger = danger;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ComposerImpl composerImpl;
        // Skips the body only when the low two bits of changedArg equal 2 and the composer reports
        // skipping; for example, 6 (binary 110) qualifies, while 3 does not.
        if ((((Number) changedArg).intValue() & 3) == 2 && (composerImpl = (ComposerImpl) composer).getSkipping()) {
            composerImpl.skipToGroupEnd();
        } else {
            ButtonColorType colorType = this.danger ? ButtonColorType.Danger : ButtonColorType.Primary;
            // 244 is binary 11110100, and its set bits 2, 4, 5, 6 and 7 line up with the
            // parameters passed as null or false. Bit 3, the colorType just chosen, stays clear.
            ComponentsKt2.AppButton(this.text, this.onClick, null, colorType, null, false, null, null, composer, 0, 244);
        }
        return Unit.INSTANCE;
    }
}
