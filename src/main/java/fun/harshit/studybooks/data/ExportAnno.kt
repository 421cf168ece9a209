/*
 * Value record of a type, optional chapter title, percent, text and note.
 */
package `fun`.harshit.studybooks.data

data class ExportAnno(val type: String, val chapterTitle: String?, val percent: Int, val text: String, val note: String)
