/*
 * Adds one table row that documents the id path segment, with the placeholder in a 20% cell and
 * its description in a 75% cell.
 */
package jetbrains.youtrack.gaprest.doc.model.generator

import jetbrains.youtrack.gaprest.doc.model.GMethodInfo
import jetbrains.youtrack.gaprest.doc.model.GResource
import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.td
import jetbrains.youtrack.gaprest.doc.model.tr

class GMethodGeneratorDefaultImplsClosure1x5x1(private val idPlaceholder : String?, private val methodInfo : GMethodInfo, private val resource : GResource) : (GapDocStringBuilder) -> Unit {
  override fun invoke(table: GapDocStringBuilder) {
    table.tr {
      // A null placeholder is rendered as the text "null", because toString is called on the
      // nullable value.
      td("20%") { idPlaceholder.toString() }
      td("75%") {
        // A null or empty segmentDescription falls back to generated text, for example "Database
        // ID of Issue" when typeName is Issue.
        if (methodInfo.segmentDescription.isNullOrEmpty()) "Database ID of " + resource.entityType.typeName else methodInfo.segmentDescription
      }
    }
  }
}
