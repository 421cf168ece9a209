package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import `fun`.harshit.studybooks.BooksEnv
import app.ui.Button as AppButton
import app.ui.SizeAdaptiveContent as AppSheet
import app.ui.ButtonKind
import app.ui.appTheme
import app.ui.spacingSmall as itemSpacing
import app.ui.sectionSpacing
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

@Composable
private fun DefineSheet(word: String, onGoogle: () -> Unit, onDismiss: () -> Unit) {
    // Phrases of more than three words are not looked up.
    val multi = word.trim().split(Regex("\\s+")).size > 3
    // null until the lookup finishes; each entry is (part of speech, definition).
    val result by produceState<Result<List<Pair<String, String>>>?>(null, word) {
        if (multi) {
            value = Result.success(emptyList())
            return@produceState
        }
        // Any network or parsing error becomes a failed Result instead of escaping the coroutine.
        value = runCatching {
            val query = word.trim().lowercase()
                .trim('.', ',', ';', ':', '"', '\u201c', '\u201d', '\u2019', '\u2018', '?', '!')
            // A response that is not a JSON object yields an empty list, which counts as nothing
            // found.
            val json = BooksEnv.api.get("/actions/info/define?word=" + enc(query)) as? JsonObject
            val out = ArrayList<Pair<String, String>>()
            val meanings = json?.get("meanings") as? JsonArray
            if (meanings != null) {
                for (meaning in meanings) {
                    val entry = meaning as? JsonObject ?: continue
                    // Either key names the part of speech; with neither it is blank and not shown.
                    val pos = (entry["pos"] as? JsonPrimitive)?.contentOrNull
                        ?: (entry["partOfSpeech"] as? JsonPrimitive)?.contentOrNull
                        ?: ""
                    val definitions = entry["definitions"] as? JsonArray
                    if (definitions != null) {
                        // At most three definitions per meaning are kept; non-string entries are
                        // skipped.
                        for (definition in definitions.take(3)) {
                            val text = (definition as? JsonPrimitive)?.contentOrNull
                            if (text != null) {
                                out.add(pos to text)
                            }
                        }
                    }
                }
            }
            out
        }
    }
    val r = result
    // Fall back to a web search when the lookup failed or found nothing.
    LaunchedEffect(r) {
        // A failed lookup and an empty one both fall back, so phrases over three words always go
        // to web search. Keyed on r, this runs once per result, not on every recomposition.
        if (r != null && r.getOrNull().isNullOrEmpty()) {
            onGoogle()
        }
    }
    // Nothing is drawn while loading or when nothing was found.
    if (r != null) {
        val defs: List<Pair<String, String>>? = r.getOrNull()
        if (!defs.isNullOrEmpty()) {
            AppSheet(onDismiss, null) {
                Text(word.trim(), style = appTheme.type.title)
                for ((pos, def) in r.getOrNull()!!) {
                    Column(Modifier.padding(top = itemSpacing)) {
                        if (pos.isNotBlank()) {
                            Text(pos, color = appTheme.accent, style = appTheme.type.label)
                        }
                        Text(def, style = appTheme.type.body)
                    }
                }
                AppButton(
                    "More on Google",
                    onGoogle,
                    Modifier.fillMaxWidth().padding(top = sectionSpacing),
                    ButtonKind.Tonal
                )
            }
        }
    }
}
