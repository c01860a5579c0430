/*
 * Builds a map from type name to YType the first time it is read, using the access control domain
 * given at construction, and answers lookups from it.
 */
package jetbrains.youtrack.scripts.model

import jetbrains.youtrack.scripts.access.AccessControlDomain
import jetbrains.youtrack.scripts.meta.YType
import jetbrains.youtrack.scripts.ydata.customFieldsAccessControl

class YTypesHolder(private val acd: AccessControlDomain) {
  /**
   * Later entries with the same name replace earlier ones in the map.
   */
  private val yTypes: Map<String, YType> by lazy { customFieldsAccessControl.getYTypes(acd, false).associateBy { it.name } }

  fun getByName(name: String) = yTypes.get(name)

  /** get all available types */
  fun get() = yTypes.values.toTypedArray()
}
