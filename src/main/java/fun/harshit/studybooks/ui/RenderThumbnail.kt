package `fun`.harshit.studybooks.ui

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState

internal suspend fun renderThumbnail(
    state: MutableState<Bitmap?>,
    source: PageSource,
    index: Int,
    key: String,
) {
    // A cached thumbnail is already shown; nothing to render.
    if (state.value != null) return
    val bmp = source.render(index, 240)
    // A null render is not cached, so a later composition tries again.
    bmp?.let { pageCache.put(key, it) }
    state.value = bmp
}
