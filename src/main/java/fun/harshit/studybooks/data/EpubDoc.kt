package `fun`.harshit.studybooks.data

import java.io.File

/** A book opened from an EPUB: where it was unpacked + its reading order. */
class EpubDoc(
    val root: File,
    val title: String,
    val chapters: List<Chapter>,
    val cover: File? = null,
    val author: String = ""
) {
    class Chapter(val path: String, val title: String) // path relative to root
    fun file(i: Int) = File(root, chapters[i].path)
}
