package `fun`.harshit.studybooks.data

// Reference to an audiobook by its id and title.
data class AudiobookRef(val id: String, val title: String)
