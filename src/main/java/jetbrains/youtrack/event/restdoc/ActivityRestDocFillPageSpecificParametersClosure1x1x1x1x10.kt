/*
 * Returns a fixed example request URL and ignores the builder; ${'$'} yields a literal $, so the
 * text reads $top instead of interpolating.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocFillPageSpecificParametersClosure1x1x1x1x10 : (GapDocStringBuilder) -> Any {
  override fun invoke(doc: GapDocStringBuilder): Any = "/api/activitiesPage?activityId=B&amp;${'$'}top=1"
}
