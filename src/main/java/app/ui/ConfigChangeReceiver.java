/*
 * Broadcast receiver that re-reads the power-save mode on every broadcast and stores it in the
 * AnimationSettings state.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ConfigChangeReceiver extends BroadcastReceiver {
    public ConfigChangeReceiver() {
        super();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Ignores both context and intent, so any broadcast routed here causes a fresh
        // readPowerSaveMode call.
        AnimationSettings.INSTANCE.getPowerSaveState().setValue(AnimationSettings.INSTANCE.readPowerSaveMode());
    }
}
