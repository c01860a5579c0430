/*
 * Ignores the builder and returns a fixed summary for one issue's activity page.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocClosure1x4x2x1 : (GapDocStringBuilder) -> Any by ({ "Read a page of activities in the specific issue." })
