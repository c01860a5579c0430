/*
 * Returns the type name of the query parameter captured at construction; the builder argument is
 * ignored.
 */
package jetbrains.youtrack.gaprest.doc.model.generator

import jetbrains.youtrack.gaprest.doc.model.GMethodQueryParameter
import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

class GMethodGeneratorDefaultImplsClosure1x7x5x1x2(private val queryParam: GMethodQueryParameter) : (GapDocStringBuilder) -> Any {
    override fun invoke(p1: GapDocStringBuilder): Any {
        // Reads through the parameter's type on each call, so that type must be set by then.
        return queryParam.type.typeName
    }
}
