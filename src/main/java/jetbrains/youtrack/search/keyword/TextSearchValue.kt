/*
 * Exposes a value's text as a String through fieldValue.
 */
package jetbrains.youtrack.search.keyword

interface TextSearchValue {
  val fieldValue: String
}
