/*
 * Lays out three control rows from stored settings lambdas, and only the first, voice source, has
 * a title.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.Composable

@Composable
fun SettingsVoiceRows() {
CtlRow("Voice source", ComposableSingletonsSettingsUiKt.lambda_3)
CtlRow(content = ComposableSingletonsSettingsUiKt.lambda_4)
CtlRow(content = ComposableSingletonsSettingsUiKt.lambda_5)
}
