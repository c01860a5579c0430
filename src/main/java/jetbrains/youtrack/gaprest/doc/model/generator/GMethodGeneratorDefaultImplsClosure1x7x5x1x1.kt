/*
 * Returns the name of the query parameter captured at construction; the builder argument is
 * ignored.
 */
package jetbrains.youtrack.gaprest.doc.model.generator

import jetbrains.youtrack.gaprest.doc.model.GMethodQueryParameter
import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

class GMethodGeneratorDefaultImplsClosure1x7x5x1x1(private val queryParam: GMethodQueryParameter) : (GapDocStringBuilder) -> Any {
    override fun invoke(p1: GapDocStringBuilder): Any {
        // The name is read on each call rather than stored when the object is built.
        return queryParam.name
    }
}
