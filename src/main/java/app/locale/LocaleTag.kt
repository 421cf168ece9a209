/*
 * Wraps a Locale so that equality, hashing and the string form all use its BCP 47 language tag,
 * which makes locales with the same tag interchangeable as keys.
 */
package app.locale

import java.util.Locale

class LocaleTag(
    val locale: Locale,
) {
    override fun equals(other: Any?): Boolean {
        return other is LocaleTag && locale.toLanguageTag() == other.locale.toLanguageTag()
    }

    override fun hashCode(): Int {
        return locale.toLanguageTag().hashCode()
    }

    override fun toString(): String {
        return locale.toLanguageTag()
    }

    companion object {}
}
