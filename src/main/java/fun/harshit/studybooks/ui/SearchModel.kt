/*
 * Keeps a book search's results, next-page value, total count, loading flag and error text in
 * Compose snapshot state, so composables that read these properties recompose when they are set.
 */
package `fun`.harshit.studybooks.ui

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import `fun`.harshit.studybooks.data.BookItem

class SearchModel {
  private val itemsState = mutableStateOf(emptyList<BookItem>())
  private val nextState = mutableStateOf<Int?>(null)
  /**
   * The int-specific state holder reads and writes its value without boxing.
   */
  private val totalState = mutableIntStateOf(0)
  private val loadingState = mutableStateOf(false)
  private val errorState = mutableStateOf<String?>(null)

  /**
   * Each property only forwards to its state holder, so assigning one triggers recomposition.
   */
  var items: List<BookItem>
    get() = itemsState.value
    set(value) {
      itemsState.value = value
    }

  var next: Int?
    get() = nextState.value
    set(value) {
      nextState.value = value
    }

  var total: Int
    get() = totalState.intValue
    set(value) {
      totalState.intValue = value
    }

  var loading: Boolean
    get() = loadingState.value
    set(value) {
      loadingState.value = value
    }

  var error: String?
    get() = errorState.value
    set(value) {
      errorState.value = value
    }
}
