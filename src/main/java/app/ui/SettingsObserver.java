/*
 * Content observer that, on any change, re-reads the animator scale and writes it into the
 * AnimationSettings state.
 */
package app.ui;

import android.database.ContentObserver;
import android.os.Handler;

public final class SettingsObserver extends ContentObserver {
    public SettingsObserver(Handler handler) {
        super(handler);
    }

    @Override
    public final void onChange(boolean selfChange) {
        // selfChange is ignored; every notification triggers a fresh readAnimatorScale.
        AnimationSettings.INSTANCE.getAnimationScale().setFloatValue(AnimationSettings.INSTANCE.readAnimatorScale());
    }
}
