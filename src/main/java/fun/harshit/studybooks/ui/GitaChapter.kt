package `fun`.harshit.studybooks.ui

/** One chapter of the Bhagavad Gita: its name, what it is about, and how many verses it has. */
data class GitaChapter(val name: String, val about: String, val verses: Int)
