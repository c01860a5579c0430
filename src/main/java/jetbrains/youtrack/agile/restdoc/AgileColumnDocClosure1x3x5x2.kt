/*
 * Returns a fixed sentence stating when a field value counts as resolved; the builder is not read.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AgileColumnDocClosure1x3x5x2 : (GapDocStringBuilder) -> Any {
  override fun invoke(builder: GapDocStringBuilder): Any {
    return "True, if field has type State and teh value is resolved or all values are resolved."
  }
}
