/*
 * A Properties table that throws LocalizationPropertyIsDuplicatedException when a key gets a
 * second value, with variants that overwrite without complaint.
 */
package jetbrains.youtrack.localization.runtime

import java.util.Properties

class DuplicateAwareProperties : Properties() {
  override fun put(key: Any, value: Any): Any? {
    // The new value is already stored by this call, so on a duplicate the old value has been
    // replaced before the exception is thrown.
    val oldValue = super.put(key, value)
    if (oldValue != null) {
      throw LocalizationPropertyIsDuplicatedException("Property $key is duplicated")
    }
    return oldValue
  }

  fun putIgnoreDuplicates(key: String?, value: String?): Any? = super.put(key, value)

  fun putAllIgnoreDuplicates(map: Map<String, String>) {
    map.forEach { putIgnoreDuplicates(it.key, it.value) }
  }

  /**
   * Writes every entry as strings, overwriting as it goes, then reports all duplicated keys in one
   * exception.
   */
  override fun putAll(from: Map<out Any?, Any?>) {
    val duplicates = HashSet<String>()

    from.forEach {
      val old = putIgnoreDuplicates(it.key.toString(), it.value.toString())
      if (old != null) duplicates.add(it.key.toString())
    }

    if (duplicates.isNotEmpty()) {
      throw LocalizationPropertyIsDuplicatedException("Properties with keys ${duplicates.joinToString()} are duplicated")
    }
  }

}
