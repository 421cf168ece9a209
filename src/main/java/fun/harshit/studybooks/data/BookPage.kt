/*
 * Groups one page of BookItem results with a nullable next value and a total.
 */
package `fun`.harshit.studybooks.data

data class BookPage(val items: List<BookItem>, val next: Int?, val total: Int)
