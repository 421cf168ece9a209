/*
 * Declares per-source resume cursors: read with cursor, store with setCursor, whose key may be
 * null.
 */
package `fun`.harshit.studybooks.sync

/** Per-source resume cursor. */
interface SyncProgress {
    fun cursor(source: String): String?
    fun setCursor(source: String, key: String?)
}
