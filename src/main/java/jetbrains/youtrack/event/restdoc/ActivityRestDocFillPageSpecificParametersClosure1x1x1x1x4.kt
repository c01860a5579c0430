/*
 * Returns the fixed heading text that introduces the use-case example and ignores its builder.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocFillPageSpecificParametersClosure1x1x1x1x4 : Function1<GapDocStringBuilder, Any> by p@{
    "Use case:"
}
