package `fun`.harshit.studybooks.data

/** A titled group of [BookItem]s shown as a shelf. */
data class BookShelf(
    val id: String,
    val title: String,
    val subtitle: String,
    val items: List<BookItem>,
)
