/*
 * Returns a fixed description of a change to an Issue's project, and ignores the builder argument.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocClosure1x17x1 : (GapDocStringBuilder) -> String {
  override fun invoke(builder: GapDocStringBuilder): String = """Represents the change in the project attribute on an Issue."""
}
