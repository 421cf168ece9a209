/*
 * Builds the Scriptures section of the library list. It is one labelled group, set apart from the
 * item above by sectionSpacing, holding a single fixed Bhagavad Gita entry whose tap runs onGita.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.ListItemWithLabels
import app.ui.sectionSpacing
import app.ui.LabeledItem

private class LibraryTabScripturesLambda(
    private val onGita: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        ListItemWithLabels(
            Modifier.padding(top = sectionSpacing),
            title = "Scriptures",
        ) {
            // Selected is hard-wired to true, so this entry always shows in its selected style.
            LabeledItem(
                "Bhagavad Gita",
                subtitle = "18 chapters, verse by verse with translations and commentary",
                subtitleAction = { ScriptureIcon() },
                selected = true,
                action = onGita,
                maxLines = 1,
            )
        }
    }
}
