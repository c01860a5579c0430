/*
 * Named value compared by name and value, where equality also needs the exact same class, so a
 * subclass instance never equals a plain Property.
 */
package jetbrains.jetpass.hub2hub

open class Property(val name: String, val value: Comparable<*>?) {
  val valueString: String? get() = value?.toString()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other?.javaClass != javaClass) return false

    other as Property

    if (name != other.name) return false
    if (value != other.value) return false

    return true
  }

  override fun hashCode(): Int {
    var result = name.hashCode()
    // A null value adds 0 to the hash.
    result = 31 * result + (value?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "(name: '$name', value: $value)"
  }
}
