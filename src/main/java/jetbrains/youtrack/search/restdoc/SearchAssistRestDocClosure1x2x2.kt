/*
 * A parameterless supplier that returns the fixed title Search Suggestions.
 */
package jetbrains.youtrack.search.restdoc

object SearchAssistRestDocClosure1x2x2 : () -> String {
  override fun invoke(): String {
    return "Search Suggestions"
  }
}
