package `fun`.harshit.studybooks.ui

import android.webkit.WebView
import `fun`.harshit.studybooks.data.BookPrefs
import `fun`.harshit.studybooks.data.LocalBook
import `fun`.harshit.studybooks.data.ReaderDoc
import N.g0_2
import N.j0_2
import N.m_2
import app.ui.ToastSink as Q1_2
import m.u_2
import m0.g_2

// Read-aloud controls row: play/pause, slower, current rate, faster and stop.
internal class PagedBodyLambda9(
    private val tts: ReaderTts,
    private val views: Array<WebView?>,
    private val last: Int,
    private val doc: ReaderDoc?,
    private val snack: Q1_2,
    private val local: LocalBook,
    private val ttsAt: IntArray,
    private val ttsPlaying: j0_2,
    private val chapter: g0_2,
    private val ttsResume: j0_2,
    private val startAnchor: g0_2,
    private val pendingId: j0_2,
    private val ready: j0_2,
    private val shown: j0_2,
    private val page: g0_2,
    private val pages: g0_2,
    private val anchor: g0_2,
    private val sel: j0_2,
    private val ttsOn: j0_2,
) : Function3<u_2, m_2, Int, Unit> {

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(scope: u_2, composer: m_2, changed: Int) {
        // Rate is stored as a percentage where 100 means 1.0x. A zero or negative stored value
        // falls back to 100.
        val speed = (if (BookPrefs.ttsRate > 0) BookPrefs.ttsRate else 100)
        val modifier = Z.q_2.Companion
        val shape = N1.n_2.b()
        val rowModifier = androidx.compose.foundation.layout.a.m(
            Z.a.b(modifier, N1.y0_2(1, shape, true)),
            N1.p_2.c(),
            0f,
            2
        )
        val verticalAlignment = Z.b_2.l
        val arrangement = t.l_2.a
        val measurePolicy = t.b0_2.a(arrangement, verticalAlignment, composer, 48)
        val composerImpl = composer as N.q_2
        val compoundKeyHash = composerImpl.P
        val localMap = composerImpl.m()
        val materialized = Z.a.d(composer, rowModifier)
        val nodeFactory = x0.i_2.b

        // Row layout node
        composerImpl.Z()
        if (composerImpl.O_3) {
            composerImpl.l(nodeFactory)
        } else {
            composerImpl.i0()
        }
        N.d_2.X(composer, x0.i_2.e, measurePolicy)
        N.d_2.X(composer, x0.i_2.d, localMap)
        val setCompositeKeyHash = x0.i_2.f
        if (composerImpl.O_3 || composerImpl.K() != compoundKeyHash) {
            B.h0_2.s(compoundKeyHash, composerImpl, compoundKeyHash, setCompositeKeyHash)
        }
        N.d_2.X(composer, x0.i_2.c, materialized)

        val empty = N.l_2.b

        composerImpl.V(833519538)
        // The callback is rebuilt only when one of these captured values changes. Otherwise the
        // remembered instance is reused across recompositions.
        val playChanged = composerImpl.h(tts) or composerImpl.h(views) or composerImpl.d(last) or
            composerImpl.h(doc) or composerImpl.h(snack) or composerImpl.h(local) or composerImpl.h(ttsAt)
        var playRemembered = composerImpl.K()
        // On first composition nothing is remembered yet, so the callback is built here.
        if (playChanged || playRemembered === empty) {
            val playPause: () -> Unit = {
                if (`PagedBody$lambda$126`(ttsPlaying)) {
                    `PagedBody$lambda$127`(ttsPlaying, false)
                    tts.stop()
                } else {
                    `PagedBody$lambda$127`(ttsPlaying, true)
                    // Playback picks up from the saved position in ttsAt[0] instead of starting
                    // over.
                    `PagedBody$ttsNext`(
                        last, snack, ttsAt, tts, ttsPlaying, chapter, ttsResume, doc, views, startAnchor,
                        pendingId, ready, shown, page, pages, anchor, sel, local, ttsOn, ttsAt[0]
                    )
                }
            }
            playRemembered = playPause
            composerImpl.f0(playRemembered)
        }
        val onPlayPause = playRemembered as () -> Unit
        composerImpl.p(false)

        // When not playing, the button offers to resume, because playback continues from the saved
        // position.
        val playLabel = if (`PagedBody$lambda$126`(ttsPlaying)) "Pause reading aloud" else "Resume reading aloud"
        val playIcon: g_2
        if (`PagedBody$lambda$126`(ttsPlaying)) {
            playIcon = BooksIcons.playPause
        } else {
            var icon = N1.C1_2.a("Play")
            if (icon == null) {
                icon = e2.a.h
                if (icon == null) {
                    // Rounded play-arrow icon, built once and cached
                    val builder = m0.e_2("Rounded.PlayArrow", 24f, 24f, 24f, 24f, false, 96)
                    val fill = g0.v0_2(g0.B_2.b)
                    val path = ArrayList<Any>(32)
                    path.add(m0.o_2(8f, 6.82f))
                    path.add(m0.A_2(10.36f))
                    path.add(m0.t_2(0f, 0.79f, 0.87f, 1.27f, 1.54f, 0.84f))
                    path.add(m0.v_2(8.14f, -5.18f))
                    path.add(m0.t_2(0.62f, -0.39f, 0.62f, -1.29f, 0f, -1.69f))
                    path.add(m0.n_2(9.54f, 5.98f))
                    path.add(m0.l_2(8.87f, 5.55f, 8f, 6.03f, 8f, 6.82f))
                    path.add(m0.k_2.c)
                    m0.e_2.a(builder, path, 0, "", fill, 1f, null, 1f, 1f, 0, 2, 1f, 14336)
                    icon = builder.b()
                    e2.a.h = icon
                }
            }
            // Non-null here, because either the lookup or the built vector was assigned.
            playIcon = icon!!
        }
        N1.i1_2.q(onPlayPause, playLabel, null, false, 0L, false, null, null, playIcon, composer, 0, 252)

        composerImpl.V(833529387)
        // speed is part of the key because the callback captures its value at build time. Without
        // it, repeated taps would keep applying the same stale rate.
        val slowerChanged = composerImpl.d(speed) or composerImpl.h(tts) or composerImpl.h(views) or
            composerImpl.d(last) or composerImpl.h(doc) or composerImpl.h(snack) or composerImpl.h(local) or
            composerImpl.h(ttsAt)
        var slowerRemembered = composerImpl.K()
        if (slowerChanged || slowerRemembered === empty) {
            // Each tap lowers the rate by 10, down to a floor of 50. For example, 55 becomes 50,
            // and 50 stays 50.
            val slower: () -> Unit = {
                BookPrefs.putTtsRate((speed - 10).coerceAtLeast(50))
                if (`PagedBody$lambda$126`(ttsPlaying)) {
                    // While playing, speech is stopped and restarted from ttsAt[0] so the new rate
                    // takes effect at once. When paused, the rate is only saved.
                    tts.stop()
                    `PagedBody$ttsNext`(
                        last, snack, ttsAt, tts, ttsPlaying, chapter, ttsResume, doc, views, startAnchor,
                        pendingId, ready, shown, page, pages, anchor, sel, local, ttsOn, ttsAt[0]
                    )
                }
            }
            slowerRemembered = slower
            composerImpl.f0(slowerRemembered)
        }
        val onSlower = slowerRemembered as () -> Unit
        composerImpl.p(false)
        val removeIcon = N1.C1_2.a("Remove")
        // Falls back to a second icon when the "Remove" lookup returns null.
        N1.i1_2.q(
            onSlower, "Slower", null, false, 0L, false, null, null,
            removeIcon ?: (N1.G1_2.b.value as g_2), composer, 48, 252
        )

        // The percentage is shown as a multiplier with one decimal, so 150 gives "1.5x". format
        // uses the default locale, so the separator may be a comma.
        val rateText = "%.1fx".format(speed / 100f)
        val typography = N1.f2_2.a().y
        val baseStyle = N1.i1_2.R()
        val rateStyle = typography.h.d(baseStyle)
        K.j2_2.b(
            rateText,
            androidx.compose.foundation.layout.c_2.n(modifier, N1.o_2.e, 0f, 2),
            0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            rateStyle, composer, 0, 0, 65532
        )

        composerImpl.V(833539435)
        val fasterChanged = composerImpl.d(speed) or composerImpl.h(tts) or composerImpl.h(views) or
            composerImpl.d(last) or composerImpl.h(doc) or composerImpl.h(snack) or composerImpl.h(local) or
            composerImpl.h(ttsAt)
        var fasterRemembered = composerImpl.K()
        if (fasterChanged || fasterRemembered === empty) {
            // Each tap raises the rate by 10, up to a ceiling of 250. For example, 245 becomes
            // 250, and 250 stays 250.
            val faster: () -> Unit = {
                BookPrefs.putTtsRate((speed + 10).coerceAtMost(250))
                if (`PagedBody$lambda$126`(ttsPlaying)) {
                    // The stop-and-restart happens only while playing, same as for the slower
                    // button.
                    tts.stop()
                    `PagedBody$ttsNext`(
                        last, snack, ttsAt, tts, ttsPlaying, chapter, ttsResume, doc, views, startAnchor,
                        pendingId, ready, shown, page, pages, anchor, sel, local, ttsOn, ttsAt[0]
                    )
                }
            }
            fasterRemembered = faster
            composerImpl.f0(fasterRemembered)
        }
        val onFaster = fasterRemembered as () -> Unit
        composerImpl.p(false)
        N1.i1_2.q(onFaster, "Faster", null, false, 0L, false, null, null, N1.G1_2.a(), composer, 48, 252)

        composerImpl.V(833544783)
        // The stop callback captures fewer values than the others, so only these three are part of
        // its key.
        val stopChanged = composerImpl.h(local) or composerImpl.h(tts) or composerImpl.h(views)
        var stopRemembered = composerImpl.K()
        if (stopChanged || stopRemembered === empty) {
            val stop: () -> Unit = {
                `PagedBody$ttsStop`(local, tts, chapter, ttsOn, ttsPlaying, views)
            }
            stopRemembered = stop
            composerImpl.f0(stopRemembered)
        }
        val onStop = stopRemembered as () -> Unit
        composerImpl.p(false)
        N1.i1_2.q(onStop, "Stop reading aloud", null, false, 0L, false, null, null, N1.G1_2.g(), composer, 48, 252)

        composerImpl.p(true)
    }
}
