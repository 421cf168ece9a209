/*
 * Checks how AnnoExport.markdown turns a title, an author and a list of annotations into Markdown.
 * Highlights come first, then notes, each followed by its chapter and percent. Entries of any
 * other type are dropped, and an empty book gets a placeholder.
 */
package `fun`.harshit.studybooks.data

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnnoExportTest {
  @Test
  fun exportsHighlightsAndNotesAsMarkdown() {
    val md = AnnoExport.markdown(
      "Walden", "Henry\nThoreau",
      listOf(
        ExportAnno("hl", "Economy", 12, "I went to the woods\n  because I wished", "deliberately"),
        ExportAnno("hl", null, 140, "Simplify, simplify.", ""),
        ExportAnno("note", "Sounds", 55, "", "Read this aloud"),
        ExportAnno("other", "x", 1, "left out", ""),
      ),
    )
    val lines = md.lines()
    assertEquals("# Walden", lines[0])
    // The line break in the author's name is folded into a space, just as the highlight's newline
    // and indent are below.
    assertEquals("*Henry Thoreau*", lines[1])
    val hl = lines.indexOf("## Highlights")
    // A highlight with no chapter shows only its percent, and the 140 given comes out as 100%.
    assertEquals(
      listOf("> I went to the woods because I wished", "", "**Note:** deliberately", "", "*Economy, 12%*", "",
        "> Simplify, simplify.", "", "*100%*", "", "## Notes", "", "Read this aloud", "", "*Sounds, 55%*", ""),
      lines.subList(hl + 2, lines.size),
    )
    assertEquals(false, md.contains("left out"))
    // A blank title becomes Untitled, and no annotations gives the one-line empty message.
    assertEquals("# Untitled\n\nNo highlights, notes or bookmarks yet.\n", AnnoExport.markdown(" \n ", null, emptyList()))
  }
}
