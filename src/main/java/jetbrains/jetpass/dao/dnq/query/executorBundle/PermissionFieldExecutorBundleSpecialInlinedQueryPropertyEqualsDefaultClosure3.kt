/*
 * Wraps one XdPermission property as a function from a value to a query over all XdPermission
 * entities whose stored field equals that value.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType
import kotlinx.dnq.util.getDBName
import kotlin.reflect.KProperty1

class PermissionFieldExecutorBundleSpecialInlinedQueryPropertyEqualsDefaultClosure3(
    internal val property: KProperty1<XdPermission, *>) : Function1<Comparable<*>, XdQuery<XdPermission>> {
  /**
   * The property is first mapped to its stored field name, so the filter compares against the
   * database field, not the Kotlin name.
   */
  override fun invoke(other: Comparable<*>): XdQuery<XdPermission> =
      XdPermission::class.java.entityType.all().query(
          property.getDBName(XdPermission::class) eq other
      )

}
