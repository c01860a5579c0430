/*
 * Resolution choices parsed from text, case-insensitively; a null, empty or unknown name throws
 * IllegalArgumentException rather than returning null.
 */
package jetbrains.jetpass.hub2hub

enum class ResolutionType {
  SKIP, MERGE, ASK, CREATE;

  override fun toString(): String {
    return name
  }

  companion object {

    @JvmStatic
    fun fromString(name: String?) = when {
      name.isNullOrEmpty() -> throw IllegalArgumentException("Name is empty")
      else -> values().firstOrNull { it.toString().equals(name, ignoreCase = true) }
          ?: throw IllegalArgumentException("Resolution not found for name: $name")
    }
  }
}
