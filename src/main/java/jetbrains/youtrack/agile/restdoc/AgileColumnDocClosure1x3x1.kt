/*
 * Returns a fixed sentence describing the field values that parameterize an agile column, ignoring
 * the builder argument.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AgileColumnDocClosure1x3x1 : (GapDocStringBuilder) -> Any {
  override fun invoke(builder: GapDocStringBuilder): Any {
    return "Represents a field value or values, parameterizing agile column."
  }
}
