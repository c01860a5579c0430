/*
 * Ignores the builder argument and returns constant text describing voters removed from an issue.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x22x5x1 : (GapDocStringBuilder) -> Any by { "The list of voters removed from the issue." }
