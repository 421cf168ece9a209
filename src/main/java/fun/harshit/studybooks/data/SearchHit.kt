/*
 * Holds one search match with its chapter, its nth, and the surrounding text.
 */
package `fun`.harshit.studybooks.data

class SearchHit(val chapter: Int, val nth: Int, val before: String, val match: String, val after: String)
