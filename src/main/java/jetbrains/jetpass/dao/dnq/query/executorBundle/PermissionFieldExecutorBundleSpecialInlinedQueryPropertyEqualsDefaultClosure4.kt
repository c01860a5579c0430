/*
 * Turns a fixed XdPermission property into a function that, given a value, yields a query over all
 * XdPermission entities where that stored field equals the value.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType
import kotlinx.dnq.util.getDBName
import kotlin.reflect.KProperty1

class PermissionFieldExecutorBundleSpecialInlinedQueryPropertyEqualsDefaultClosure4(
    internal val property: KProperty1<XdPermission, *>) : Function1<Comparable<*>, XdQuery<XdPermission>> {
  /**
   * Each call builds a new query from the property set at construction, resolving the property to
   * its stored name before the equality check.
   */
  override fun invoke(other: Comparable<*>): XdQuery<XdPermission> =
      XdPermission::class.java.entityType.all().query(
          property.getDBName(XdPermission::class) eq other
      )

}
