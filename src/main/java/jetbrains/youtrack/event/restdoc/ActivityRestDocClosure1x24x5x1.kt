/*
 * Ignores its builder argument and returns constant text about the property refining targetMember.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x24x5x1 : (GapDocStringBuilder) -> Any by { "The name of property refining <code>targetMember</code>." }
