package `fun`.harshit.studybooks.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.ui.ContinuousShape as SmoothShape
import app.ui.ThemeController
import `fun`.harshit.studybooks.data.AudiobookRef
import `fun`.harshit.studybooks.data.BookItem
import `fun`.harshit.studybooks.data.Dl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/** Today's reading minutes, the streak in days and the reading speed, for the library's stat tiles. */
data class LibStats(val minutes: Int, val streak: Int, val wpm: Int)

/** Cover images, fetched once each and kept while the app runs. */
internal object CoverCache {
    val client: OkHttpClient by lazy { OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build() }
    private val images = HashMap<String, ImageBitmap>()

    fun load(url: String): ImageBitmap? {
        synchronized(images) { images[url] }?.let { return it }
        val bytes = runCatching {
            client.newCall(Request.Builder().url(url).build()).execute().use { r -> if (r.isSuccessful) r.body?.bytes() else null }
        }.getOrNull() ?: return null
        val img = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.asImageBitmap() ?: return null
        synchronized(images) { images[url] = img }
        return img
    }
}

/**
 * A book's cover: its image when it has one that loads, else a tile in a colour of its title with
 * the title on it. A reading [progress] shows as a bar along the bottom, [saved] (on the phone) as a
 * mark in the corner, a running download as a ring, and [selected] as an outline.
 */
@Composable
fun BookCover(
    item: BookItem,
    modifier: Modifier = Modifier,
    progress: Float? = null,
    saved: Boolean = false,
    dlFraction: Float? = null,
    selected: Boolean = false,
) {
    val theme = ThemeController.currentTheme
    val shape = SmoothShape(theme.corners.card)
    val image by produceState<ImageBitmap?>(null, item.cover) {
        value = if (item.cover.startsWith("http")) withContext(Dispatchers.IO) { CoverCache.load(item.cover) } else null
    }
    Box(
        modifier.aspectRatio(2f / 3f).clip(shape)
            .then(if (selected) Modifier.border(2.dp, theme.accent, shape) else Modifier),
    ) {
        val img = image
        if (img != null) {
            Image(img, item.title, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        } else {
            // The same title always gets the same colour.
            val tint = theme.palette.colors[Math.floorMod(item.title.hashCode(), theme.palette.colors.size)]
            Box(Modifier.fillMaxSize().background(tint.copy(alpha = 0.85f)).padding(6.dp), Alignment.Center) {
                Text(
                    item.title, color = Color.White, textAlign = TextAlign.Center, maxLines = 4,
                    overflow = TextOverflow.Ellipsis, style = ThemeController.staticFonts.labelSmall,
                )
            }
        }
        if (progress != null && progress > 0f) {
            Box(Modifier.align(Alignment.BottomStart).fillMaxWidth().height(3.dp).background(Color.Black.copy(alpha = 0.4f)))
            Box(Modifier.align(Alignment.BottomStart).fillMaxWidth(progress.coerceIn(0f, 1f)).height(3.dp).background(theme.accent))
        }
        if (saved) {
            Box(Modifier.align(Alignment.TopEnd).padding(4.dp).size(10.dp).clip(SmoothShape(5.dp)).background(theme.success))
        }
        if (dlFraction != null) {
            Canvas(Modifier.align(Alignment.Center).size(28.dp)) {
                drawCircle(Color.Black.copy(alpha = 0.5f))
                drawArc(theme.accent, -90f, 360f * dlFraction.coerceIn(0f, 1f), false,
                    Offset(3.dp.toPx(), 3.dp.toPx()), size.copy(size.width - 6.dp.toPx(), size.height - 6.dp.toPx()),
                    style = Stroke(3.dp.toPx()))
            }
        }
    }
}

/** A download's state in words: preparing on the server, bytes so far, paused, or the error. */
fun dlText(dl: Dl): String = when (dl.phase) {
    "server" -> "Preparing on the server… ${(dl.fraction * 100).toInt()} %"
    "download" -> if (dl.total > 0) "Downloading %.1f of %.1f MB".format(dl.done / 1048576.0, dl.total / 1048576.0)
        else "Downloading %.1f MB".format(dl.done / 1048576.0)
    "paused" -> "Paused"
    else -> dl.message ?: "Download failed"
}

/** Opens [url] in the browser; only http(s) addresses. */
fun openUrl(ctx: Context, url: String) {
    if (!url.startsWith("http")) return
    runCatching { ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
}

/** Hands the audiobook to the suite's media app at [chapter] (1-based). False when that app is not installed. */
fun listenInMedia(ctx: Context, ab: AudiobookRef, chapter: Int): Boolean = try {
    ctx.startActivity(
        Intent(Intent.ACTION_VIEW, Uri.parse("studymedia://audiobook/${Uri.encode(ab.id)}?chapter=$chapter"))
            .setPackage("com.example.studymedia").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
    )
    true
} catch (e: ActivityNotFoundException) {
    false
}
