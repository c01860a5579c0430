/*
 * Appends three td cells for the $skip parameter: its name, the type Int, and a description marked
 * Optional.
 */
package jetbrains.youtrack.gaprest.doc.model.generator

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.td

object GMethodGeneratorDefaultImplsClosure1x7x3 : (GapDocStringBuilder) -> Unit {
    override fun invoke(p1: GapDocStringBuilder) {
        // The backslash stops Kotlin from reading $skip as a string template, so a literal dollar
        // sign is written.
        p1.td { "\$skip" }
        p1.td { "Int" }
        p1.td { "<emphasis>Optional</emphasis>. Lets you set a number of returned entities to skip before returning the first one." }
    }
}
