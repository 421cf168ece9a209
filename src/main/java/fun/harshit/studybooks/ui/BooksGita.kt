/*
 * Runs a Bhagavad Gita reader in which GitaPane owns the state, GitaScreen draws it, and VerseCard
 * renders one loaded verse. The pane keeps the current chapter and verse, with chapter 0 meaning
 * the chapter list, and saves the position under the "bk_gita" key. It loads the verse off the
 * main thread into a nullable Result and passes that to GitaScreen together with callbacks that
 * write back into the pane's state. GitaScreen shows either the list or a verse view, and the
 * verse view has a stepper plus Previous and Next buttons that can cross chapter boundaries.
 */
package `fun`.harshit.studybooks.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import app.ui.*
import app.ui.Dimensions as DimensionAccessors
import app.ui.LabeledItem
import app.ui.pageMargin
import app.ui.panel
import `fun`.harshit.studybooks.BooksEnv
import `fun`.harshit.studybooks.data.BooksRepo
import `fun`.harshit.studybooks.data.GitaVerse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Entry i is chapter i + 1, and its verse count sets the upper bound for the stepper, the clamp in
 * GitaPane and cross-chapter navigation, so GitaScreen's literal 18 and GITA[17] depend on this
 * list having 18 entries.
 */
val GITA = listOf(
    GitaChapter("Arjuna Vishada Yoga", "The distress of Arjuna", 47),
    GitaChapter("Sankhya Yoga", "The yoga of knowledge", 72),
    GitaChapter("Karma Yoga", "The yoga of action", 43),
    GitaChapter("Jnana Karma Sannyasa Yoga", "Knowledge and the renunciation of action", 42),
    GitaChapter("Karma Sannyasa Yoga", "Renunciation of action", 29),
    GitaChapter("Dhyana Yoga", "The yoga of meditation", 47),
    GitaChapter("Jnana Vijnana Yoga", "Knowledge and realisation", 30),
    GitaChapter("Akshara Brahma Yoga", "The imperishable Brahman", 28),
    GitaChapter("Raja Vidya Raja Guhya Yoga", "The royal secret", 34),
    GitaChapter("Vibhuti Yoga", "Divine glories", 42),
    GitaChapter("Vishwarupa Darshana Yoga", "The universal form", 55),
    GitaChapter("Bhakti Yoga", "The yoga of devotion", 20),
    GitaChapter("Kshetra Kshetrajna Vibhaga Yoga", "The field and its knower", 35),
    GitaChapter("Gunatraya Vibhaga Yoga", "The three qualities", 27),
    GitaChapter("Purushottama Yoga", "The supreme person", 20),
    GitaChapter("Daivasura Sampad Vibhaga Yoga", "Divine and demonic natures", 24),
    GitaChapter("Shraddhatraya Vibhaga Yoga", "The three kinds of faith", 28),
    GitaChapter("Moksha Sannyasa Yoga", "Liberation through renunciation", 78),
)

/** The Bhagavad Gita: a chapter list, then one verse at a time with previous/next. */
@Composable
fun GitaPane(onBack: () -> Unit, modifier: Modifier = Modifier) {
    // The pane always opens on the list, even when a position was saved; the saved position is
    // reached only through the Continue row.
    var chapter by rememberSaveable { mutableStateOf(0) }           // 0 = the chapter list
    // This parses "chapter:verse" once per composition, so "2:47" becomes [2, 47], while "19:1",
    // "2" or "a:b" give null. Only the lower bound of the verse is checked here, and the upper
    // bound is handled by the clamp below.
    val saved = remember {
        BooksEnv.kvGet("bk_gita")?.split(':')?.mapNotNull { it.toIntOrNull() }
            ?.takeIf { it.size == 2 && it[0] in 1..18 && it[1] >= 1 }
    }
    // The verse starts at the saved verse, or 1 when there is none, although picking a chapter
    // from the list resets it to 1.
    var verse by rememberSaveable { mutableStateOf(saved?.get(1) ?: 1) }
    // Clamping keeps the verse within the open chapter, so a saved "2:80" becomes 2.72 because
    // chapter 2 has 72 verses.
    if (chapter > 0) verse = verse.coerceIn(1, GITA[chapter - 1].verses)
    // The effect restarts on each chapter or verse change and writes the position. Nothing is
    // written while the list is shown, so going back to the list keeps the last verse saved.
    if (chapter > 0) LaunchedEffect(chapter, verse) { BooksEnv.kvPut("bk_gita", "$chapter:$verse") }
    // Back from a verse returns to the list, and only back from the list leaves through onBack.
    BackHandler { if (chapter > 0) chapter = 0 else onBack() }
    // The counter is only a produceState key, so incrementing it reloads the same chapter and
    // verse.
    var retry by remember { mutableIntStateOf(0) }
    // The value is set to null at the start of every reload so the skeleton replaces the previous
    // verse. It stays null on the list, and runCatching turns a thrown load into a failure Result
    // that GitaScreen shows as an error.
    val res by produceState<Result<GitaVerse>?>(null, chapter, verse, retry) {
        value = null
        if (chapter <= 0) return@produceState
        value = runCatching { withContext(Dispatchers.IO) { BooksRepo.gita(chapter, verse) } }
    }
    // Opening a chapter resets the verse to 1, while onGo sets both values, which the Continue row
    // and cross-chapter Previous and Next rely on.
    GitaScreen(chapter, verse, saved, res, onChapter = { chapter = it; verse = 1 }, onGo = { c, v -> chapter = c; verse = v }, onVerse = { verse = it }, onBackToChapters = { chapter = 0 }, onBack = onBack, onRetry = { retry++ }, modifier = modifier)
}

/**
 * GitaScreen is stateless and expects chapter in 0..18, because any nonzero value indexes
 * GITA[chapter - 1].
 */
@Composable
fun GitaScreen(chapter: Int, verse: Int, saved: List<Int>?, res: Result<GitaVerse>?, onChapter: (Int) -> Unit, onGo: (Int, Int) -> Unit, onVerse: (Int) -> Unit, onBackToChapters: () -> Unit, onBack: () -> Unit, onRetry: () -> Unit, modifier: Modifier = Modifier) {
    val margin = pageMargin()
    if (chapter == 0) {
        ScreenScaffold("Bhagavad Gita", modifier, onBack, "Library") { insets ->
            Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(top = insets.calculateTopPadding(), bottom = DimensionAccessors.spacingLarge)) {
                Text("18 chapters, 700 verses. Sanskrit, transliteration, translations and commentaries come from your server.", Modifier.padding(horizontal = DimensionAccessors.spacingMedium + margin, vertical = DimensionAccessors.spacingTiny), color = dsColors.muted, style = dsTokens.caption)
                // The Continue row appears only when the saved value parsed, and it shows that
                // value as read at composition rather than later saves.
                saved?.let {
                    ListItemWithLabels(Modifier.padding(top = DimensionAccessors.spacingTiny)) {
                        LabeledItem("Continue at ${it[0]}.${it[1]}", subtitle = GITA[it[0] - 1].name, subtitleAction = { Text("→") }, action = { onGo(it[0], it[1]) })
                    }
                }
                ListItemWithLabels(Modifier.padding(top = DimensionAccessors.spacingMedium), title = "Chapters") {
                    GITA.forEachIndexed { i, gc ->
                        key(i) {
                            LabeledItem("${i + 1}. ${gc.name}", subtitle = "${gc.about}  ·  ${gc.verses} verses", action = { onChapter(i + 1) }, maxLines = 2)
                        }
                    }
                }
            }
        }
    } else {
        // The chosen chapter's verse count bounds the stepper and the Next button.
        val ch = GITA[chapter - 1]
        ScreenScaffold("Chapter $chapter · Verse $verse", modifier, onBackToChapters, "Chapters") { insets ->
            Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(top = insets.calculateTopPadding(), bottom = DimensionAccessors.spacingLarge), verticalArrangement = Arrangement.spacedBy(DimensionAccessors.spacingSmall)) {
                Text(ch.name, Modifier.padding(horizontal = DimensionAccessors.spacingMedium + margin), color = dsColors.muted, style = dsTokens.caption)
                // A null result shows loading rows, a failure shows its message with a retry
                // action, and otherwise the verse is drawn.
                when {
                    res == null -> showSkeletonRows(rows = 4, withAvatar = false)
                    res.isFailure -> ErrorState(res.exceptionOrNull()?.message.orEmpty(), modifier = Modifier.padding(horizontal = margin), onRetry = onRetry, title = "This verse did not load")
                    else -> VerseCard(res.getOrThrow())
                }
                ListItemWithLabels {
                    Box(Modifier.panel().fillMaxWidth().padding(horizontal = DimensionAccessors.spacingMedium, vertical = DimensionAccessors.spacingTiny)) {
                        // The stepper stays inside the current chapter and its ends are disabled,
                        // so at verse 1 only the increase action is enabled.
                        Stepper("Verse", "$verse of ${ch.verses}", { onVerse((verse - 1).coerceAtLeast(1)) }, { onVerse((verse + 1).coerceAtMost(ch.verses)) }, Modifier, canDecrease = verse > 1, canIncrease = verse < ch.verses)
                    }
                }
                Row(Modifier.fillMaxWidth().padding(horizontal = margin), horizontalArrangement = Arrangement.spacedBy(DimensionAccessors.spacingTiny)) {
                    Button("Previous", {
                        when {
                            // At verse 1, Previous moves to the last verse of the previous
                            // chapter, so from 3.1 it goes to 2.72. It is disabled only at 1.1.
                            verse > 1 -> onVerse(verse - 1)
                            chapter > 1 -> onGo(chapter - 1, GITA[chapter - 2].verses)
                        }
                    }, modifier = Modifier.weight(1f), style = ButtonStyle.Tonal, enabled = chapter > 1 || verse > 1)
                    Button("Next", {
                        when {
                            // At a chapter's last verse, Next moves to verse 1 of the following
                            // chapter, so from 2.72 it goes to 3.1. It is disabled only at 18.78,
                            // the last entry of GITA.
                            verse < ch.verses -> onVerse(verse + 1)
                            chapter < 18 -> onGo(chapter + 1, 1)
                        }
                    }, modifier = Modifier.weight(1f), enabled = chapter < 18 || verse < GITA[17].verses)
                }
            }
        }
    }
}

@Composable
private fun VerseCard(v: GitaVerse) {
    val margin = pageMargin()
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(DimensionAccessors.spacingSmall)) {
        if (v.sample) {
            Box(Modifier.padding(horizontal = margin)) {
                NoticeBanner("Sample verse: the server did not answer.", modifier = Modifier.fillMaxWidth(), tone = NoticeTone.Warning)
            }
        }
        if (v.sanskrit.isNotBlank() || v.transliteration.isNotBlank()) {
            ListItemWithLabels {
                Column(Modifier.panel().fillMaxWidth().padding(horizontal = DimensionAccessors.spacingMedium, vertical = DimensionAccessors.spacingSmall), verticalArrangement = Arrangement.spacedBy(DimensionAccessors.spacingTiny)) {
                    if (v.sanskrit.isNotBlank()) Text(v.sanskrit, color = dsColors.ink, style = dsTokens.display)
                    if (v.transliteration.isNotBlank()) Text(v.transliteration, color = dsColors.muted, style = dsTokens.body)
                }
            }
        }
        // Each (name, body) pair becomes a titled panel in list order, and when there are no
        // sections nothing is drawn below the Sanskrit panel.
        v.sections.forEach { (name, body) ->
            ListItemWithLabels(title = name) {
                Column(Modifier.panel().fillMaxWidth().padding(horizontal = DimensionAccessors.spacingMedium, vertical = DimensionAccessors.spacingSmall)) {
                    Text(body, color = dsColors.ink, style = dsTokens.body)
                }
            }
        }
    }
}
