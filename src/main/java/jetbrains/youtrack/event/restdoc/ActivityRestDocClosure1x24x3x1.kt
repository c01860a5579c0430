/*
 * Returns constant text naming the changed property; the builder argument is never read.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocClosure1x24x3x1 : (GapDocStringBuilder) -> Any by { "The name of property changed in the target entity." }
