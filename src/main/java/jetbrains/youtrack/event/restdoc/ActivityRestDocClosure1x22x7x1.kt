/*
 * Ignores the supplied builder and returns constant text about voters added to an issue.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x22x7x1 : (GapDocStringBuilder) -> Any by { "The list of voters added to the issue." }
