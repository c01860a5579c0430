/*
 * Returns a fixed paragraph on the cursor's A^B notation and ignores the passed builder; without
 * trimIndent, the raw string keeps its indentation and trailing spaces.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocFillPageSpecificParametersClosure1x1x1x1x11 : (GapDocStringBuilder) -> Any {
  override fun invoke(doc: GapDocStringBuilder): Any =
      """
                    The real value of the cursor is a complication string. Used notation "A^B" shows
                    that the cursor points to the gap between items A and B.    
                    """
}
