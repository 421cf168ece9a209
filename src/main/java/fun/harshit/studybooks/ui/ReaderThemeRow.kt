package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.Composable

@Composable
fun ReaderThemeRow() {
// Shows ReaderThemeTiles inside an untitled CtlRow through the shared lambda_1 instance.
CtlRow(content = ComposableSingletonsReaderPrefsUiKt.lambda_1)
}
