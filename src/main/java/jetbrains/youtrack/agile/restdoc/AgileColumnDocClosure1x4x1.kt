/*
 * Returns a fixed sentence describing a column's WIP limits and the UI highlighting when they are
 * not met; the builder is unused.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AgileColumnDocClosure1x4x1 : (GapDocStringBuilder) -> Any {
  override fun invoke(builder: GapDocStringBuilder): Any {
    return "Represents WIP limits for particular column. If they are not satisfied, the column will be highlighted in UI."
  }
}
