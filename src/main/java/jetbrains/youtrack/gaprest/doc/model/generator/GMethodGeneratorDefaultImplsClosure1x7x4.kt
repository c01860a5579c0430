/*
 * Appends three td cells for the $top parameter: its name, the type Int, and a description marked
 * Optional.
 */
package jetbrains.youtrack.gaprest.doc.model.generator

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.td

object GMethodGeneratorDefaultImplsClosure1x7x4 : (GapDocStringBuilder) -> Unit {
    override fun invoke(p1: GapDocStringBuilder) {
        // Escaped so the dollar sign appears literally rather than starting a template.
        p1.td { "\$top" }
        p1.td { "Int" }
        p1.td { "<emphasis>Optional</emphasis>. Lets you specify the maximum number of entries that are returned in the response." }
    }
}
