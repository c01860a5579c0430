/*
 * Scalar GType values whose id equals their display name; findByTypeName compares names exactly
 * and returns null when nothing matches.
 */
package jetbrains.youtrack.gaprest.doc.model

enum class GPrimitiveType(override val typeName: String) : GType {
  BYTE("Byte"),
  INT("Int"),
  LONG("Long"),
  BOOLEAN("Boolean"),
  STRING("String"),
  ENUMERATION("Enumeration"),
  ANY("Any");

  override val typeId: String get() = typeName

  companion object {
    fun findByTypeName(typeName: String): GPrimitiveType? {
      return values().firstOrNull { it.typeName == typeName }
    }
  }
}
