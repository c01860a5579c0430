/*
 * Appends three td cells to the given builder, labelled Parameter, Type and Description, in that
 * order.
 */
package jetbrains.youtrack.gaprest.doc.model.generator

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.td

object GMethodGeneratorDefaultImplsClosure1x7x1 : (GapDocStringBuilder) -> Unit {
    override fun invoke(p1: GapDocStringBuilder) {
        // The widths 20, 15 and 65 percent add up to 100.
        p1.td("20%") { "Parameter" }
        p1.td("15%") { "Type" }
        p1.td("65%") { "Description" }
    }
}
