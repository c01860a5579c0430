/*
 * Returns the fixed sentence introducing the example's initial conditions, without using its
 * builder.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ActivityRestDocFillPageSpecificParametersClosure1x1x1x1x5 : Function1<GapDocStringBuilder, Any> by p@{
    "Let's consider the following statements as initial conditions for the example:"
}
