/*
 * Appends three td cells for the fields parameter: its name, the type String, and a description
 * naming the entity type of the resource given to the constructor.
 */
package jetbrains.youtrack.gaprest.doc.model.generator

import jetbrains.youtrack.gaprest.doc.model.GResource
import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.td

class GMethodGeneratorDefaultImplsClosure1x7x2(private val resource: GResource) : (GapDocStringBuilder) -> Unit {

    override fun invoke(p1: GapDocStringBuilder) {
        p1.td { "fields" }
        p1.td { "String" }
        // Both unary-plus strings go into this one cell, in order; the type name is read only when
        // this block runs.
        p1.td {
            +"A list of ${resource.entityType.typeName} attributes that should be returned in the response."
            +"If no field is specified,only the <code>entityID</code> is returned"
        }
    }
}
