package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import app.ui.Chip
import app.ui.Frame
import app.ui.Stepper
import app.ui.TextFieldContent
import `fun`.harshit.studybooks.data.BookPrefs

/**
 * Each field holds one composable lambda of the settings screen's read-aloud and sync sections,
 * shared rather than made anew on every composition.
 */
internal object ComposableSingletonsSettingsUiKt {
    // One chip per voice engine; the chip's index is what gets stored.
    @JvmField
    var lambda_2: @Composable RowScope.() -> Unit = {
        VOICE_ENGINES.forEachIndexed { index, engine ->
            Chip(engine, BookPrefs.voiceEngine == index, { BookPrefs.putVoiceEngine(index) })
        }
    }

    @JvmField
    var lambda_3: @Composable () -> Unit = { Frame(content = lambda_2) }

    // The field keeps what is typed and saves every edit; a blank name picks the best voice.
    @JvmField
    var lambda_4: @Composable () -> Unit = {
        var name by remember { mutableStateOf(BookPrefs.voiceName) }
        TextFieldContent(
            name, { name = it; BookPrefs.putVoiceName(it) }, Modifier.fillMaxWidth(),
            "Voice name (optional)", "Blank picks the best voice",
        )
    }

    // Speed in steps of 10 within 0..250; 0 shows "Normal", any other value a percentage.
    @JvmField
    var lambda_5: @Composable () -> Unit = {
        val tts = BookPrefs.ttsRate
        Stepper(
            "Speed", if (tts == 0) "Normal" else "$tts %",
            { BookPrefs.putTtsRate((tts - 10).coerceAtLeast(0)) },
            { BookPrefs.putTtsRate((tts + 10).coerceAtMost(250)) },
            Modifier, tts > 0, tts < 250,
        )
    }

    @JvmField
    var lambda_7: @Composable () -> Unit = { SettingsSyncIcon() }

    @JvmField
    var lambda_8: @Composable () -> Unit = { SettingsProblemIcon() }

    @JvmField
    var lambda_9: @Composable () -> Unit = { SettingsSyncNowIcon() }
}
