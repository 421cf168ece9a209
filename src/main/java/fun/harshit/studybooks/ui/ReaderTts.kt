package `fun`.harshit.studybooks.ui

import android.content.Context
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.speech.tts.Voice
import `fun`.harshit.studybooks.BooksEnv
import `fun`.harshit.studybooks.data.BookPrefs
import java.io.File
import java.util.HashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The reader voice. Text is read with the neural voice, fetched as sound files, while that is usable,
 * and with the device's built-in engine otherwise.
 */
internal class ReaderTts(ctx: Context) {
  private var tts: TextToSpeech? = null
  @Volatile private var ready = false
  private var queued: (() -> Unit)? = null
  private val cbs = HashMap<String, Pair<(() -> Unit)?, (() -> Unit)?>>()
  private var player: MediaPlayer? = null
  private val main = Handler(Looper.getMainLooper())

  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
  // Insertion order, so the oldest file is the first one dropped.
  private val files = LinkedHashMap<String, File>()
  private val inflight = ConcurrentHashMap<String, Deferred<File?>>()
  private var job: Job? = null

  // When a neural fetch last failed; the neural voice is skipped for two minutes after that.
  @Volatile private var neuralFailedAt = 0L

  private val appCtx = ctx.applicationContext

  init {
    val listener =
      TextToSpeech.OnInitListener { s ->
        if (s != TextToSpeech.SUCCESS) return@OnInitListener
        pickVoice()
        tts?.setOnUtteranceProgressListener(
          object : UtteranceProgressListener() {
            override fun onStart(id: String) {
              // The engine calls these from its own thread; posting to the main thread keeps every
              // use of cbs on one thread.
              main.post { cbs[id]?.first?.invoke() }
            }

            override fun onDone(id: String) {
              // Removing the entry makes onDone fire at most once for an utterance.
              main.post { cbs.remove(id)?.second?.invoke() }
            }

            @Deprecated("Deprecated in Java")
            override fun onError(id: String) {
              main.post { cbs.remove(id)?.second?.invoke() }
            }
          }
        )
        ready = true
        main.post {
          // A call made before the engine was ready runs here, after the listener and voice are
          // set up.
          queued?.invoke()
          queued = null
        }
      }
    // Bind to the engine chosen in the prefs, or the system default when none is chosen.
    tts =
      when (val pkg = enginePackage()) {
        null -> TextToSpeech(ctx.applicationContext, listener)
        else -> TextToSpeech(ctx.applicationContext, listener, pkg)
      }
  }

  // Which installed engine to use for the built-in voice. Null is the system default.
  private fun enginePackage(): String? =
    when (BookPrefs.voiceEngine) {
      1 -> "com.google.android.tts" // Google speech services
      2 -> "com.samsung.SMT" // Samsung TTS
      else -> null // system default
    }

  // Hand back an utterance's sound file, fetching it if it is not already here. Requests for the same
  // text while a fetch runs share that fetch.
  private fun fetch(text: String): Deferred<File?> {
    files[text]?.takeIf { it.exists() }?.let {
      return CompletableDeferred(it)
    }
    inflight[text]?.let {
      return it
    }
    // Started only once it is in the map, so its own removal below always comes after.
    val job =
      scope.async(Dispatchers.IO, CoroutineStart.LAZY) {
        try {
          // Only the first 900 characters are sent, so longer text is cut short.
          val part = BooksEnv.speakBytes(text.take(900))
          // The nanoTime suffix keeps two texts with the same hash from writing to the same file.
          val file = File(appCtx.cacheDir, "bk_tts_${text.hashCode()}_${System.nanoTime()}.mp3")
          file.writeBytes(part)
          // This block runs on an IO thread while shutdown clears the map on the main thread.
          synchronized(files) {
            files[text] = file
            // Keep at most six cached files.
            while (files.size > 6) {
              val k = files.keys.first()
              files.remove(k)?.delete()
            }
          }
          file
        } catch (e: CancellationException) {
          throw e
        } catch (e: Exception) {
          neuralFailedAt = System.currentTimeMillis()
          null
        } finally {
          // Cleared on success and failure alike, so a later request starts a fresh fetch.
          inflight.remove(text)
        }
      }
    inflight[text] = job
    job.start()
    return job
  }

  private fun neuralOk(): Boolean =
    BookPrefs.neural &&
      BooksEnv.token != null &&
      System.currentTimeMillis() - neuralFailedAt > 120_000

  private fun pickVoice() {
    val e = tts ?: return
    runCatching {
      val all = e.voices ?: emptySet()
      // Only voices installed on the device count. The saved voice wins; otherwise the best English
      // voice, favouring India and then the US.
      val installed = all.filter { "notInstalled" !in it.features }
      val name = BookPrefs.voiceName
      var pick: Voice? = null
      if (name.isNotBlank())
        pick = installed.firstOrNull { it.name.equals(name, ignoreCase = true) }
      if (pick == null)
        pick =
          installed
            .filter { it.locale.language == "en" }
            .sortedWith(
              compareByDescending<Voice> { it.quality }
                .thenByDescending { it.locale.country == "IN" }
                .thenByDescending { it.locale.country == "US" }
            )
            .firstOrNull()
      pick?.let { e.voice = it }
    }
  }

  // Play a sound file and report start and finish like the engine's.
  private fun playFile(file: File, id: String, rate: Float) {
    // Only one player lives at a time; the previous one is freed before the new one starts.
    runCatching { player?.release() }
    val mp = MediaPlayer().also { player = it }
    try {
      mp.setDataSource(file.path)
      mp.setOnPreparedListener { p ->
        runCatching {
          // Setting playback params can throw, so a failure leaves normal speed rather than
          // skipping playback.
          p.playbackParams = PlaybackParams().setSpeed(rate.coerceIn(0.5f, 2.5f)).setPitch(1f)
        }
        p.start()
        // Looked up, not removed, so the completion or error listener can still fire onDone.
        cbs[id]?.first?.invoke()
      }
      mp.setOnCompletionListener { p ->
        runCatching { p.release() }
        // A newer utterance may already have replaced the player; only clear the field if it still
        // points here.
        if (player === p) player = null
        cbs.remove(id)?.second?.invoke()
      }
      mp.setOnErrorListener { p, _, _ ->
        runCatching { p.release() }
        if (player === p) player = null
        cbs.remove(id)?.second?.invoke()
        // Returning true marks the error handled, so the completion listener does not also fire
        // onDone.
        true
      }
      mp.prepareAsync()
    } catch (e: Exception) {
      runCatching { mp.release() }
      player = null
      // A file that cannot be set up still reports done, so the reader moves on.
      cbs.remove(id)?.second?.invoke()
    }
  }

  // The built in voice. If it is not warm yet the call is held and read the moment it is.
  private fun speakBuiltIn(id: String, text: String, rate: Float, onStart: () -> Unit, onDone: () -> Unit) {
    val run: () -> Unit = {
      cbs[id] = onStart to onDone
      tts?.setSpeechRate(rate.coerceIn(0.5f, 2.5f))
      tts?.speak(text, TextToSpeech.QUEUE_FLUSH, null, id)
    }
    // Only one call is held; a later one replaces an earlier one before the engine is ready.
    if (ready) run() else queued = run
  }

  /** Start fetching this utterance in the background, so it is ready when the reader asks. */
  fun prefetch(text: String) {
    // Blank text is never fetched.
    if (neuralOk() && text.isNotBlank()) fetch(text)
  }

  fun shutdown() {
    stop()
    runCatching { tts?.shutdown() }
    tts = null
    scope.cancel()
    synchronized(files) {
      files.values.forEach { it.delete() }
      files.clear()
    }
  }

  /**
   * Speak one utterance, with the neural voice when it is usable and the built-in one otherwise.
   * `onStart` and `onDone` fire for the utterance.
   */
  fun speak(id: String, text: String, rate: Float, onStart: () -> Unit, onDone: () -> Unit) {
    if (!neuralOk()) {
      speakBuiltIn(id, text, rate, onStart, onDone)
      return
    }
    // Registered before the fetch so stop() clearing cbs also silences this utterance once it
    // plays.
    cbs[id] = onStart to onDone
    // Only the latest request plays; an earlier one still waiting on its fetch is dropped.
    job?.cancel()
    job =
      scope.launch {
        val file = fetch(text).await()
        if (file == null) {
          // The built-in path registers the same callbacks again.
          cbs.remove(id)
          speakBuiltIn(id, text, rate, onStart, onDone)
        } else playFile(file, id, rate)
      }
  }

  fun stop() {
    // Cleared first so late start or done events from the old utterance find nothing to call.
    cbs.clear()
    queued = null
    job?.cancel()
    runCatching {
      player?.stop()
      player?.release()
    }
    player = null
    tts?.stop()
  }
}
