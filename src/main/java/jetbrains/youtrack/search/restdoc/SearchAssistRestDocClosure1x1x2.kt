package jetbrains.youtrack.search.restdoc

import jetbrains.youtrack.search.rest.SearchSuggestions
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Reference to the mutable SearchSuggestions.caret property
object SearchAssistRestDocClosure1x1x2 : MutablePropertyReference1Impl(
  SearchSuggestions::class.java, "caret", "getCaret()I", 0
) {
  override fun get(receiver: Any?): Any? {
    return (receiver as SearchSuggestions).caret
  }

  /**
   * Accepts any Number and truncates it with toInt, so 3.7 is stored as 3; a null or non-numeric
   * value throws.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as SearchSuggestions).caret = (value as Number).toInt()
  }
}
