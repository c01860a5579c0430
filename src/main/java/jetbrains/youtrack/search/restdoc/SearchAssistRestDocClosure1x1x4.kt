/*
 * Gives reflective access to ignoreUnresolvedSetting on SearchSuggestions, whose getter descriptor
 * returns a boxed java.lang.Boolean rather than a primitive.
 */
package jetbrains.youtrack.search.restdoc

import jetbrains.youtrack.search.rest.SearchSuggestions
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Reference to the mutable SearchSuggestions.ignoreUnresolvedSetting property
object SearchAssistRestDocClosure1x1x4 : MutablePropertyReference1Impl(
  SearchSuggestions::class.java, "ignoreUnresolvedSetting", "getIgnoreUnresolvedSetting()Ljava/lang/Boolean;", 0
) {
  override fun get(receiver: Any?): Any? {
    return (receiver as SearchSuggestions).ignoreUnresolvedSetting
  }

  /**
   * The value is cast to a non-null Boolean, so a null or non-Boolean value throws before the
   * property is written.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as SearchSuggestions).ignoreUnresolvedSetting = value as Boolean
  }
}
