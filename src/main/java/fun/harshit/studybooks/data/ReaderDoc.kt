package `fun`.harshit.studybooks.data

import java.io.File
import java.net.URI

/** A book opened for reading: chapter titles and lengths, and the source of
 *  each chapter. */
class ReaderDoc(
    val title: String,
    val titles: List<String>,
    val lens: IntArray,
    val blockNet: Boolean,
    val src: (Int) -> ChapterSrc,
    val paths: List<String>,
    val hasCover: Boolean = false,
) {
    /**
     * prefix[i] is the summed length of the chapters before i. For example, lens [3,5] gives
     * [0,3,8].
     */
    val prefix = IntArray(lens.size + 1).also {
        for (i in lens.indices) it[i + 1] = it[i] + lens[i]
    }
    /** 0..1 across the whole book for a chapter and an offset inside it. */
    fun overall(chapter: Int, off: Int): Float =
        ProgressMath.bookOverall(prefix, lens, chapter, off)
    /** Chapter text without tags. A Url chapter is read from its file; one
     *  that can't be read yields "". */
    fun plain(i: Int): String = when (val s = src(i)) {
        is ChapterSrc.Html -> BookClean.plain(s.html)
        is ChapterSrc.Url -> runCatching { BookClean.plain(File(URI(s.url)).readText()) }.getOrDefault("")
    }
    /**
     * The count comes from [titles], not from [lens].
     */
    val count get() = titles.size
    /** Sum of all chapter lengths, at least 1. */
    val total get() = prefix.last().coerceAtLeast(1)
}
