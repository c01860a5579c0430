/*
 * Returns the constant sentence that introduces the accepted formats of the categories parameter;
 * the builder is not used.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ActivityRestDocFillCommonParametersClosure1x1x1x1x2 : (GapDocStringBuilder) -> Any {
    override fun invoke(p1: GapDocStringBuilder): Any = "You can specify the <code>categories</code> query parameter in either of these formats:"
}
