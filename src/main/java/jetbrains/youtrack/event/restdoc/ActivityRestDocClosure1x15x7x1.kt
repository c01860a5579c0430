/*
 * Returns a constant sentence about text rendered with the markup language, whatever builder is
 * passed in.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocClosure1x15x7x1 : (GapDocStringBuilder) -> String {
  override fun invoke(builder: GapDocStringBuilder): String = """The new text that is rendered using the markup language."""
}
