package `fun`.harshit.studybooks.data

import android.graphics.Color

/** The reader's theme catalogue and the highlight swatches. */
object BookThemes {
    val list = listOf(
        BookTheme(c("#FFFFFF"), c("#1B1B1B"), c("#2F5D9E"), light = true),
        BookTheme(c("#F4ECD8"), c("#3B2F20"), c("#8A4B1E"), light = true),
        BookTheme(c("#1E1E22"), c("#D8D8DC"), c("#8FB4E8"), light = false),
        BookTheme(c("#000000"), c("#B8B8BC"), c("#7FA6DD"), light = false),
    )
    /** Soft gold, leaf green, sky blue, rose. */
    val highlight = listOf(c("#FFD54F"), c("#81C784"), c("#64B5F6"), c("#F48FB1"))
    /**
     * Parallel to highlight: index i names swatch i, so both lists must keep the same length and
     * order.
     */
    val highlightNames = listOf("Yellow", "Green", "Blue", "Pink")
    private fun c(h: String) = Color.parseColor(h)
}
