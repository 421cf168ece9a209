package `fun`.harshit.studybooks

/** The count with its noun: "1 day", "3 days". */
fun plural(n: Int, one: String, many: String): String = "$n ${if (n == 1) one else many}"
