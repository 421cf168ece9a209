package `fun`.harshit.studybooks.data

/** A book-reading theme: page background, ink, accent, and whether it is a light theme. */
class BookTheme(val bg: Int, val fg: Int, val accent: Int, val light: Boolean)
