/*
 * Returns constant text about the changed visibility property; the GapDocStringBuilder argument
 * goes unused.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x23x3x1 : (GapDocStringBuilder) -> Any by { "Returns the \"visibility\" property that changed in the target entity." }
