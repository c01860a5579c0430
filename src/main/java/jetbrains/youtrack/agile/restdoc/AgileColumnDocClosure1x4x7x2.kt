/*
 * Returns a fixed sentence naming the column a WIP limit applies to; the builder is unused.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AgileColumnDocClosure1x4x7x2 : (GapDocStringBuilder) -> Any {
  override fun invoke(builder: GapDocStringBuilder): Any {
    return "A column, this WIP is applied to."
  }
}
