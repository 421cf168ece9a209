/*
 * Holds one stored composable lambda that renders BooksUiLambda1 when it is invoked.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.Composable

internal object BooksUiLambdas {
    val lambda1: @Composable () -> Unit = { BooksUiLambda1() }
}
