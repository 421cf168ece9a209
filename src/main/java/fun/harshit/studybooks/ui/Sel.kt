package `fun`.harshit.studybooks.ui

// A text selection: its text, start and end offsets, and its bounds (left, top, right, bottom).
internal class Sel(
  val text: String,
  val s: Int,
  val e: Int,
  val l: Float,
  val t: Float,
  val r: Float,
  val b: Float,
) {
}
