/*
 * Adds one STRING query parameter, issueQuery, to the given method doc, with text that links to
 * the search-syntax page through a relative .xml href.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.gaprest.doc.model.GQueryParamType
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

internal object ActivityRestDocFillIssueQueryParameterClosure1x1 : (GapMethodDocRef) -> Unit {
  override fun invoke(docRef: GapMethodDocRef) {
    docRef.queryParameter("issueQuery", GQueryParamType.STRING) {
      doc { "Issues search query. Read more about <a href=\"Search-and-Command-Attributes.xml\">search syntax</a>." }
    }
  }
}
