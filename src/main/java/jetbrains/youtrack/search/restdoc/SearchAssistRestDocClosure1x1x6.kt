/*
 * Gives reflective read and write access to the query string of a SearchSuggestions instance
 * through its getQuery getter signature.
 */
package jetbrains.youtrack.search.restdoc

import jetbrains.youtrack.search.rest.SearchSuggestions
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Reference to the mutable SearchSuggestions.query property
object SearchAssistRestDocClosure1x1x6 : MutablePropertyReference1Impl(
  SearchSuggestions::class.java, "query", "getQuery()Ljava/lang/String;", 0
) {
  override fun get(receiver: Any?): Any? {
    return (receiver as SearchSuggestions).query
  }

  /**
   * A null or non-String value fails the cast and throws, so this setter only ever writes a
   * String.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as SearchSuggestions).query = value as String
  }
}
