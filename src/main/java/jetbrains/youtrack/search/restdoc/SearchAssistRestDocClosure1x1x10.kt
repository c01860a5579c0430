/*
 * Gives reflective get and set access to the folders list of a SearchSuggestions instance, passing
 * its JVM getter signature to the base class.
 */
package jetbrains.youtrack.search.restdoc

import jetbrains.youtrack.search.rest.SearchSuggestions
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Reference to the mutable SearchSuggestions.folders property
object SearchAssistRestDocClosure1x1x10 : MutablePropertyReference1Impl(
  SearchSuggestions::class.java, "folders", "getFolders()Ljava/util/List;", 0
) {
  /**
   * The receiver is cast without a check, so a receiver that is not a SearchSuggestions throws
   * ClassCastException.
   */
  override fun get(receiver: Any?): Any? {
    return (receiver as SearchSuggestions).folders
  }

  /**
   * Generic types are erased, so any List passes this cast; a null value or a non-List throws.
   */
  @Suppress("UNCHECKED_CAST")
  override fun set(receiver: Any?, value: Any?) {
    (receiver as SearchSuggestions).folders = value as List<Nothing>
  }
}
