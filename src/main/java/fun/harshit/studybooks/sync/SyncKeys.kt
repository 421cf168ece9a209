package `fun`.harshit.studybooks.sync

import java.security.MessageDigest

object SyncKeys {
    // Content-version = short sha of the content, so identical content always yields the same version.
    fun contentVersion(content: String): String = sha(content).take(12)

    // A positive gen appends an ":r<gen>" segment; gen=0 omits it. Over-long keys collapse to a 40-char sha.
    fun key(app: String, device: String, kind: String, id: String, version: String, gen: Int = 0): String {
        val g = if (gen > 0) ":r$gen" else ""
        val k = "$app:$device:$kind:$id:$version$g"
        // Keys over 200 chars become the first 40 hex chars of their SHA-256, so a collapsed key
        // no longer shows its segments.
        return if (k.length > 200) sha(k).take(40) else k
    }

    // A delete tombstone's version is the timestamp with a "d" prefix.
    fun tombstoneVersion(ts: Long): String = "d${ts}"

    /**
     * Lowercase hex of SHA-256 over the string's default-charset bytes, always 64 chars.
     */
    fun sha(s: String): String =
        MessageDigest.getInstance("SHA-256").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
}
