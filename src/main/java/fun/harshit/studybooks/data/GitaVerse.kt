package `fun`.harshit.studybooks.data

/** One verse of the Bhagavad Gita. */
data class GitaVerse(
    val chapter: Int,
    val verse: Int,
    val sanskrit: String,
    val transliteration: String,
    /** label -> text, in order. */
    val sections: List<Pair<String, String>>,
    /** true = built-in sample. */
    val sample: Boolean = false,
)
