/*
 * Returns a fixed text about a new single property value and ignores the builder it receives.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocClosure1x14x5x1 : (GapDocStringBuilder) -> String {
  override fun invoke(builder: GapDocStringBuilder): String = """New single value of a property in the target entity."""
}
