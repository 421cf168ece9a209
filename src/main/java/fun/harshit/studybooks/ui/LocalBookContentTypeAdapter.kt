/*
 * Adapts a content-type function over (book, progress) pairs to index lookup, reading items[index]
 * for each position.
 */
package `fun`.harshit.studybooks.ui

import `fun`.harshit.studybooks.data.LocalBook

class LocalBookContentTypeAdapter(
    private val contentType: (Pair<LocalBook, Float>) -> Any?,
    private val items: List<Pair<LocalBook, Float>>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
