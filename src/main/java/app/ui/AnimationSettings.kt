/*
 * Keeps the system animator duration scale and the power-saver flag in Compose state, reading both
 * once when the object is first used. The init block then registers a settings observer on the
 * main looper and a non-exported power-save receiver. Any failure during registration is swallowed
 * by runCatching.
 */
package app.ui

import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat

object AnimationSettings {
    /**
     * Declared first because the two state initializers below read appContext. Object properties
     * initialize in textual order, so moving it later would make them see null and fall back to
     * their defaults.
     */
    val appContext = ComponentsKt2.appContext
    val animationScale =
        mutableFloatStateOf(
            readAnimatorScale(),
        )
    val powerSaveState =
        mutableStateOf(
            readPowerSaveMode(),
        )

    init {
        val context = appContext
        if (context != null) {
            runCatching {
                val observer =
                    SettingsObserver(
                        Handler(Looper.getMainLooper()),
                    )
                context.contentResolver.registerContentObserver(
                    Settings.Global.getUriFor(Settings.Global.ANIMATOR_DURATION_SCALE),
                    false,
                    observer,
                )
                val receiver = ConfigChangeReceiver()
                val filter = IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED)
                // ContextCompat takes the API 33 registration path (not exported) or the older one.
                ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
            }
        }
    }

    /**
     * Only an exact 0 counts as reduced motion; a scale of 0.5 still returns false.
     */
    fun isReducedMotion(): Boolean = animationScale.floatValue == 0.0f

    /**
     * runCatching yields a nullable Boolean here. A thrown exception, a missing context or a
     * missing service therefore all end as false.
     */
    fun readPowerSaveMode(): Boolean =
        runCatching {
            appContext
                ?.getSystemService(PowerManager::class.java)
                ?.isPowerSaveMode
        }.getOrDefault(false) ?: false

    /**
     * Any exception, as well as an unset setting, yields the normal scale of 1.0f.
     */
    fun readAnimatorScale(): Float = runCatching {
        Settings.Global.getFloat(
            appContext?.contentResolver,
            Settings.Global.ANIMATOR_DURATION_SCALE,
            1.0f
        )
    }.getOrDefault(1.0f)

    fun isPowerSaveMode(): Boolean = powerSaveState.value
}
