package `fun`.harshit.studybooks.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import `fun`.harshit.studybooks.BooksEnv

/**
 * Reading preferences, persisted through BooksEnv.kvPut.
 * The fields are observable Compose state; the put* functions persist
 * a value and update that state.
 */
object BookPrefs {
    /**
     * Fonts, spreads, themes and aligns are stored as list indices, so reordering a list changes
     * what saved values mean.
     */
    val FONTS = listOf("Serif", "Sans", "Mono", "Classic", "Rounded")
    val SPREADS = listOf("Auto", "Single", "Two-page")
    val THEMES = listOf("Paper", "Sepia", "Dark", "True black", "Keel")
    val ALIGNS = listOf("Left", "Justify")

    /**
     * Missing or non-numeric stored values fall back to the default; range checks happen at each
     * call site.
     */
    private fun storedInt(k: String, d: Int): Int = (BooksEnv.kvGet(k)?.toIntOrNull() ?: d)
    private fun put(k: String, v: Int) { BooksEnv.kvPut(k, v.toString()) }

    // Compose-backed state.
    var font by mutableIntStateOf(storedInt("bk_font", 0).coerceIn(0, FONTS.lastIndex)); private set
    /**
     * Stored values are clamped on load as well, so a stored 40 reads as 34; keep these bounds
     * equal to the ones in putSize.
     */
    var size by mutableIntStateOf(storedInt("bk_size", 18).coerceIn(12, 34)); private set
    var spacing by mutableIntStateOf(storedInt("bk_spacing", 16).coerceIn(12, 24)); private set
    // Side margin, default 24, clamped to 8..64.
    var margin by mutableIntStateOf(storedInt("bk_marginN", 24).coerceIn(8, 64)); private set
    // Index into THEMES, default 4.
    var theme by mutableIntStateOf(storedInt("bk_themeN", 4).coerceIn(0, 4)); private set
    /**
     * Following is stored as theme index 4 rather than under its own key.
     */
    val themeFollow: Boolean get() = theme == 4
    var align by mutableIntStateOf(storedInt("bk_align", 0).coerceIn(0, 1)); private set       // 0 Left · 1 Justify
    /**
     * Defaults on: only a stored "0" turns it off, and a missing key reads as on. anim and
     * invertPdf work the same way.
     */
    var keepOn by mutableStateOf(BooksEnv.kvGet("bk_keepon") != "0"); private set
    var spread by mutableIntStateOf(storedInt("bk_spread", 0).coerceIn(0, 2)); private set       // 0 Auto · 1 Single · 2 Two-page
    var anim by mutableStateOf(BooksEnv.kvGet("bk_anim") != "0"); private set
    /**
     * Defaults off: only a stored "1" turns it on.
     */
    var volumeKeys by mutableStateOf(BooksEnv.kvGet("bk_vol") == "1"); private set
    // Library filter, off by default.
    var freeOnly by mutableStateOf(BooksEnv.kvGet("bk_free") == "1"); private set
    // 0 Auto · 1 Portrait · 2 Landscape
    var orient by mutableIntStateOf(storedInt("bk_orient", 0).coerceIn(0, 2)); private set
    // Brightness, 0..100.
    var brightness by mutableIntStateOf(storedInt("bk_bright", 0).coerceIn(0, 100)); private set
    // Immersive mode and first-letter drop cap.
    var immersive by mutableStateOf(BooksEnv.kvGet("bk_immersive") == "1"); private set
    var dropCap by mutableStateOf(BooksEnv.kvGet("bk_dropcap") == "1"); private set
    // Voice engine, default 0 (neural).
    var voiceEngine by mutableIntStateOf(storedInt("bk_voice_engine", 0).coerceIn(0, 3)); private set
    /**
     * A missing key reads as an empty name.
     */
    var voiceName by mutableStateOf(BooksEnv.kvGet("bk_voice_name") ?: ""); private set
    // Right-to-left layout override.
    var rtl by mutableStateOf(BooksEnv.kvGet("bk_rtl") == "1"); private set
    // PDF: fit the page to the screen width.
    var fitWidth by mutableStateOf(BooksEnv.kvGet("bk_fitw") == "1"); private set
    // PDF: invert page colours, on by default.
    var invertPdf by mutableStateOf(BooksEnv.kvGet("bk_pdfinv") != "0"); private set
    // TTS playback rate, 0..250.
    var ttsRate by mutableIntStateOf(storedInt("bk_ttsr", 0).coerceIn(0, 250)); private set

    // Each put* clamps the value, updates the state and persists it.
    fun putFont(v: Int) { font = v.coerceIn(0, FONTS.lastIndex); put("bk_font", font) }
    fun putSize(v: Int) { size = v.coerceIn(12, 34); put("bk_size", size) }
    fun putSpacing(v: Int) { spacing = v.coerceIn(12, 24); put("bk_spacing", spacing) }
    fun putMargin(v: Int) { margin = v.coerceIn(8, 64); put("bk_marginN", margin) }
    fun putTheme(v: Int) { theme = v.coerceIn(0, 4); put("bk_themeN", theme) }
    /**
     * Turning follow off always lands on index 1, not on the theme chosen before.
     */
    fun putThemeFollow(v: Boolean) = putTheme(if (v) 4 else 1)
    fun putAlign(v: Int) { align = v.coerceIn(0, 1); put("bk_align", align) }
    fun putKeepOn(v: Boolean) { keepOn = v; BooksEnv.kvPut("bk_keepon", if (v) "1" else "0") }
    fun putSpread(v: Int) { spread = v.coerceIn(0, 2); put("bk_spread", spread) }
    fun putAnim(v: Boolean) { anim = v; BooksEnv.kvPut("bk_anim", if (v) "1" else "0") }
    fun putVolumeKeys(v: Boolean) { volumeKeys = v; BooksEnv.kvPut("bk_vol", if (v) "1" else "0") }
    fun putFreeOnly(v: Boolean) { freeOnly = v; BooksEnv.kvPut("bk_free", if (v) "1" else "0") }
    fun putOrient(v: Int) { orient = v.coerceIn(0, 2); put("bk_orient", orient) }
    fun putBrightness(v: Int) { brightness = v.coerceIn(0, 100); put("bk_bright", brightness) }
    fun putImmersive(v: Boolean) { immersive = v; BooksEnv.kvPut("bk_immersive", if (v) "1" else "0") }
    fun putDropCap(v: Boolean) { dropCap = v; BooksEnv.kvPut("bk_dropcap", if (v) "1" else "0") }
    // Maps a neural on/off choice onto voice engine 0 or 3.
    fun putNeural(v: Boolean) = putVoiceEngine(if (v) 0 else 3)
    fun putVoiceEngine(v: Int) { voiceEngine = v.coerceIn(0, 3); put("bk_voice_engine", voiceEngine) }
    /**
     * A whitespace-only name is stored as empty, the same as unset.
     */
    fun putVoiceName(v: String) { voiceName = v.trim(); BooksEnv.kvPut("bk_voice_name", voiceName) }
    fun putRtl(v: Boolean) { rtl = v; BooksEnv.kvPut("bk_rtl", if (v) "1" else "0") }
    fun putFitWidth(v: Boolean) { fitWidth = v; BooksEnv.kvPut("bk_fitw", if (v) "1" else "0") }
    fun putInvertPdf(v: Boolean) { invertPdf = v; BooksEnv.kvPut("bk_pdfinv", if (v) "1" else "0") }
    fun putTtsRate(v: Int) { ttsRate = v.coerceIn(0, 250); put("bk_ttsr", ttsRate) }

    // Labels for orient: Auto · Portrait · Landscape.
    val ORIENTS = listOf("Auto", "Portrait", "Landscape")
    /**
     * Only engine 0 counts as neural, so engines 1 and 2 also read as false.
     */
    val neural: Boolean get() = voiceEngine == 0
}
