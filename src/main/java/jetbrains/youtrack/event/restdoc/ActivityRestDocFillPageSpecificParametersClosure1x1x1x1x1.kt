/*
 * Supplies the opening paragraph of the cursor pagination explanation. Invoking it with a
 * GapDocStringBuilder ignores the builder and returns a fixed triple-quoted string, whose trailing
 * colon leads into text placed after it.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocFillPageSpecificParametersClosure1x1x1x1x1 : (GapDocStringBuilder) -> Any {
  override fun invoke(doc: GapDocStringBuilder): Any =
      """
                    The main application for the cursor is the pagination of activities. The Activities
                    is a frequently changing collection, and new activities might be created between two requests.
                    In this case, the general approach to pagination using "top" and "skip" parameters does not
                    work. Instead, use the following pagination approach:
                    """
}
