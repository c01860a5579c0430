/*
 * Returns the fixed text "Request parameters" whatever builder is passed; the builder argument is
 * neither read nor written.
 */
package jetbrains.youtrack.gaprest.doc.model.generator

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object GMethodGeneratorDefaultImplsClosure1x6 : (GapDocStringBuilder) -> Any {
    override fun invoke(p1: GapDocStringBuilder): Any {
        return "Request parameters"
    }
}
