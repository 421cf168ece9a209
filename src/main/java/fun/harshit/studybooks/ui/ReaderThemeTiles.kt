/*
 * Makes ThemeTiles callable as an object by forwarding straight to it.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.Composable

internal object ReaderThemeTiles {
    @Composable operator fun invoke() = ThemeTiles()
}
