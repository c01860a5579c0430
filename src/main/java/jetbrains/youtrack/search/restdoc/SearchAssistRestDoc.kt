/*
 * Exposes the search-assist REST documentation by passing SearchAssistRestDocClosure to the
 * GapDocContainer constructor.
 */
package jetbrains.youtrack.search.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

open class SearchAssistRestDoc : GapDocContainer(SearchAssistRestDocClosure)
