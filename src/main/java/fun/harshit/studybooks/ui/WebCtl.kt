package `fun`.harshit.studybooks.ui

import android.webkit.WebView
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** What a web view shows, for its toolbar and for saving: the view itself while it lives, and its page state. */
class WebCtl {
    var web: WebView? = null
    var canBack by mutableStateOf(false)
    var canForward by mutableStateOf(false)
    var loading by mutableStateOf(false)
    var progress by mutableFloatStateOf(0f)
    var title by mutableStateOf("")
    var url by mutableStateOf("")
    var scroll by mutableIntStateOf(0)

    /** The page's address and scroll position, as they are saved. */
    fun snapshot(): Pair<String, Int> = url to scroll
}
