/*
 * Holds fixed size constants and a composable lookup that picks one of three sizes from the
 * current theme settings, based on the ordinal of the current SizeClass.
 */
package app.ui;

import errors.NoWhenBranchMatchedException;
import runtime.Composer;
import runtime.ComposerImpl;

public abstract class SizeTokens {
    public static final float baseSize;
    public static final float largeSize;
    public static final float mediumSize;
    public static final float smallSize;
    public static final float tinySize;
    public static final float xLargeSize;

    static {
        smallSize = 28.0f;
        mediumSize = 52.0f;
        largeSize = 58.0f;
        tinySize = 36.0f;
        baseSize = 44.0f;
        // Shares mediumSize's value, so xLargeSize is 52 as well.
        xLargeSize = mediumSize;
    }

    // Picks the themed size that matches the current size class.
    public static float resolveSize(Composer composer) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        // Opens a replace group that must be closed by end(false) before returning, so callers see
        // one balanced group.
        composerImpl.startReplaceGroup(1818999684);
        SizeClass sizeClass = SizeProvider.current(composerImpl).size;
        ThemeSettings settings = AppTheme.current().settings;
        float size;
        // Ordinals 0, 1 and 2 map to sizeSmall, sizeMedium and sizeLarge. The static constants
        // above are not consulted here.
        switch (sizeClass.ordinal()) {
            case 0: {
                size = settings.sizeSmall;
                break;
            }
            case 1: {
                size = settings.sizeMedium;
                break;
            }
            case 2: {
                size = settings.sizeLarge;
                break;
            }
            default: {
                // Reached only if SizeClass gains a fourth constant.
                throw new NoWhenBranchMatchedException();
            }
        }
        composerImpl.end(false);
        return size;
    }
}
