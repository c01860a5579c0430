/*
 * Gives read-only reflective access to the suggestions list of SearchSuggestions; it extends
 * PropertyReference1Impl and has no set override, unlike the mutable references.
 */
package jetbrains.youtrack.search.restdoc

import jetbrains.youtrack.search.rest.SearchSuggestions
import kotlin.jvm.internal.PropertyReference1Impl

// Reference to the read-only SearchSuggestions.suggestions property
object SearchAssistRestDocClosure1x1x8 : PropertyReference1Impl(
  SearchSuggestions::class.java, "suggestions", "getSuggestions()Ljava/util/List;", 0
) {
  override fun get(receiver: Any?): Any? {
    return (receiver as SearchSuggestions).suggestions
  }
}
