/*
 * Lays out screen content to fill its parent and floats the app snackbar host over it, centered at
 * the bottom.
 */
package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

class FillContent(
    val modifier: Modifier,
    val content: @Composable () -> Unit,
    val hostState: SnackbarHostState,
    val bottomPadding: Dp,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Box(
            modifier = modifier.fillMaxSize(),
        ) {
            content()
            // Declared after content so it draws on top. It sits above the navigation bar inset
            // plus bottomPadding.
            AppSnackbarHost(
                hostState,
                Modifier
                    .align(Alignment.BottomCenter)
                    .navigationBarsPadding()
                    .padding(bottom = bottomPadding),
            )
        }
    }
}
