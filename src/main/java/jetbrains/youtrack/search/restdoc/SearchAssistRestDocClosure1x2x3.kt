/*
 * Fills in one method's documentation through the GapMethodDocRef it receives: a description, a
 * title and a sample request. The sample's response body is read from search-assist.json through
 * the container held by this instance.
 */
package jetbrains.youtrack.search.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

class SearchAssistRestDocClosure1x2x3(private val container: GapDocContainer) : (GapMethodDocRef) -> Unit {
  override fun invoke(create: GapMethodDocRef) {
    create.doc { "Get search query suggestions for the currently entered search query." }
    create.title { -> "Read Search Query Suggestions" }
    create.sample {
      this.uri {-> "https://example.myjetbrains.com/youtrack/api/search/assist?fields=caret,query,suggestions(caret,completionEnd,completionStart,description,group,matchingEnd,matchingStart,option)" }
      // Joins two string literals into a JSON body whose query is tag: followed by a trailing
      // space.
      this.requestBody { -> "{\n\"query\": \"tag: \"\n" + "}" }
      // The file is read only when this lambda is called, not when invoke runs.
      this.responseBody { -> container.readFile("search-assist.json") }
    }
  }
}
