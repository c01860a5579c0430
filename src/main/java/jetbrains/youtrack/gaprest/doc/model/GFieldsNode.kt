/*
 * Holds a field-name tree and prints it with keys sorted, siblings comma-separated and children in
 * parentheses, e.g. "a(c),b".
 */
package jetbrains.youtrack.gaprest.doc.model

class GFieldsNode(val values: MutableMap<String, GFieldsNode?> = HashMap()) {
  override fun toString(): String {
    return values.entries.sortedBy { it.key }.joinToString(",") { (key, node) ->
      if (node == null) {
        key
      } else {
        "$key($node)"
      }
    }
  }
}
