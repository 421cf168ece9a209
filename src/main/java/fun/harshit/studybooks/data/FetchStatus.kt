/*
 * Value record of a status, progress, optional URL and message.
 */
package `fun`.harshit.studybooks.data

data class FetchStatus(val status: String, val progress: Float, val url: String?, val message: String? = null)
