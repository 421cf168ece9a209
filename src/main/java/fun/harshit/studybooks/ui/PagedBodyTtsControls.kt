/*
 * Renders the read-aloud control row for the paged reader and wires each button to reader state
 * shared through the constructor. Play/pause flips ttsPlaying, then either stops the engine or
 * calls ttsNext from the saved position ttsAt[0]. The rate buttons store a new rate in BookPrefs
 * and, while playing, stop and call ttsNext again from that same position. Stop hands off to
 * ttsStop. Handlers read and write the shared MutableState holders directly, so changes are seen
 * by the rest of the reader.
 */
package `fun`.harshit.studybooks.ui

import android.webkit.WebView
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.AppIconButton
import app.ui.PillShape
import app.ui.Spacing
import app.ui.defaultRemoveIcon
import app.ui.getAddIcon
import app.ui.getDefaultTextStyle
import app.ui.getDsTheme
import app.ui.iconByName
import app.ui.panel
import app.ui.stopIcon
import `fun`.harshit.studybooks.data.BookPrefs
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.data.ReaderDoc
import androidx.compose.runtime.MutableIntState
import app.ui.ToastSink
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.ui.graphics.vector.ImageVector

// Read-aloud controls row: play/pause, slower, current rate, faster and stop.
internal class PagedBodyTtsControls(
    private val tts: ReaderTts,
    private val views: Array<WebView?>,
    private val last: Int,
    private val doc: ReaderDoc,
    private val snack: ToastSink,
    private val local: LocalBook,
    private val ttsAt: IntArray,
    private val ttsPlaying: MutableState<Boolean>,
    private val chapter: MutableIntState,
    private val ttsResume: MutableState<Boolean>,
    private val startAnchor: MutableIntState,
    private val pendingId: MutableState<String?>,
    private val ready: MutableState<Boolean>,
    private val shown: MutableState<Boolean>,
    private val page: MutableIntState,
    private val pages: MutableIntState,
    private val anchor: MutableIntState,
    private val sel: MutableState<Sel?>,
    private val ttsOn: MutableState<Boolean>,
) {

    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // Rates are kept as whole percentages, and a stored value of zero or below falls back to
        // 100, which means 1.0x.
        val speed = (if (BookPrefs.ttsRate > 0) BookPrefs.ttsRate else 100)
        val modifier = Modifier
        val shape = PillShape
        val rowModifier = modifier.panel(shape, true).padding(horizontal = Spacing.small)

        // The keys leave out the MutableState holders because the lambda reads their .value at
        // click time, so the cached lambda still sees current state.
        val onPlayPause = remember(tts, views, last, doc, snack, local, ttsAt) {
            val playPause: () -> Unit = {
                if (ttsPlaying.value) {
                    ttsPlaying.value = false
                    tts.stop()
                } else {
                    ttsPlaying.value = true
                    // Reading resumes from the first slot of ttsAt, the shared read-aloud
                    // position.
                    ttsNext(
                        last, snack, ttsAt, tts, ttsPlaying, chapter, ttsResume, doc, views, startAnchor,
                        pendingId, ready, shown, page, pages, anchor, sel, local, ttsOn, ttsAt[0]
                    )
                }
            }
            playPause
        }

        val playLabel = if (ttsPlaying.value) "Pause reading aloud" else "Resume reading aloud"
        val playIcon: ImageVector
        if (ttsPlaying.value) {
            playIcon = BooksIcons.playPause
        } else {
            // Falls back to the Material play icon when iconByName finds no icon named "Play".
            playIcon = iconByName("Play") ?: Icons.Rounded.PlayArrow
        }

        // The key includes speed, so a new lambda is built whenever composition sees a different
        // rate; each lambda computes from the speed it captured.
        val onSlower = remember(speed, tts, views, last, doc, snack, local, ttsAt) {
            // Lowers the rate by 10 with a floor of 50: 100 becomes 90, 55 becomes 50, and 50
            // stays 50.
            val slower: () -> Unit = {
                BookPrefs.putTtsRate((speed - 10).coerceAtLeast(50))
                if (ttsPlaying.value) {
                    // Stops and then calls ttsNext from ttsAt[0], so playback continues from the
                    // same position after the rate changes.
                    tts.stop()
                    ttsNext(
                        last, snack, ttsAt, tts, ttsPlaying, chapter, ttsResume, doc, views, startAnchor,
                        pendingId, ready, shown, page, pages, anchor, sel, local, ttsOn, ttsAt[0]
                    )
                }
            }
            slower
        }
        val removeIcon = iconByName("Remove")

        // Turns the percentage into a multiplier with one decimal: 150 shows "1.5x" and 90 shows
        // "0.9x".
        val rateText = "%.1fx".format(speed / 100f)
        val typography = getDsTheme().typography
        val baseStyle = getDefaultTextStyle()
        // Merging lets any value baseStyle sets override the matching value in the theme's label
        // style.
        val rateStyle = typography.label.merge(baseStyle)

        val onFaster = remember(speed, tts, views, last, doc, snack, local, ttsAt) {
            // Raises the rate by 10 with a ceiling of 250: 245 becomes 250.
            val faster: () -> Unit = {
                BookPrefs.putTtsRate((speed + 10).coerceAtMost(250))
                if (ttsPlaying.value) {
                    tts.stop()
                    ttsNext(
                        last, snack, ttsAt, tts, ttsPlaying, chapter, ttsResume, doc, views, startAnchor,
                        pendingId, ready, shown, page, pages, anchor, sel, local, ttsOn, ttsAt[0]
                    )
                }
            }
            faster
        }

        val onStop = remember(local, tts, views) {
            val stop: () -> Unit = {
                ttsStop(local, tts, chapter, ttsOn, ttsPlaying, views)
            }
            stop
        }

        // Row layout node
        Row(rowModifier, verticalAlignment = Alignment.CenterVertically) {
            AppIconButton(onPlayPause, playLabel, icon = playIcon)
            // Uses defaultRemoveIcon when no icon named "Remove" is found.
            AppIconButton(onSlower, "Slower", icon = removeIcon ?: defaultRemoveIcon.value)
            // The minimum width keeps the row steady as the rate text changes length.
            Text(rateText, Modifier.widthIn(min = 64.dp), style = rateStyle)
            AppIconButton(onFaster, "Faster", icon = getAddIcon())
            AppIconButton(onStop, "Stop reading aloud", icon = stopIcon)
        }
    }
}
