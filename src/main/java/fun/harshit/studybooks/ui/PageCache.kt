/*
 * Keeps bitmaps by key, evicting least-recently-used ones past 32 MiB of pixels.
 */
package `fun`.harshit.studybooks.ui

import android.graphics.Bitmap
import android.util.LruCache

class PageCache : LruCache<String, Bitmap>(32 * 1024 * 1024) {
    override fun sizeOf(
        key: String,
        value: Bitmap,
    ) = value.byteCount
}
