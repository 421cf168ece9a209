package `fun`.harshit.studybooks.ui

import `fun`.harshit.studybooks.data.LocalBook

class PhoneTabSortedByAtComparator : Comparator<LocalBook> {
    override fun compare(a: LocalBook, b: LocalBook): Int {
        // The arguments are swapped, so a larger at sorts first: at 9 comes before at 5.
        return compareValues(b.at, a.at)
    }
}
