/*
 * Returns a fixed text that names the old text value; the builder is unused.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocClosure1x15x3x1 : (GapDocStringBuilder) -> String {
  override fun invoke(builder: GapDocStringBuilder): String = """Old value of the text."""
}
