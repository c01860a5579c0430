/*
 * Returns the mandatory attributes note with its emphasis and code markup embedded in the string.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object CreateAgileMandatoryDoc : (GapDocStringBuilder) -> Any {
   override fun invoke(builder: GapDocStringBuilder): Any {
     return "<emphasis>Mandatory attributes:</emphasis> <code>name</code> and <code>projects</code>."
  }
}
