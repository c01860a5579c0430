/*
 * Returns a constant sentence about the target text rendered with the new markup choice; the
 * builder goes unused.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocClosure1x16x7x1 : (GapDocStringBuilder) -> String {
  override fun invoke(builder: GapDocStringBuilder): String = """Target entity text rendered using the new value of the markup language."""
}
