/*
 * Gives get-only access to an XdUUIDObject's history, an XdMutableQuery by its signature, so
 * callers can use the query without reassigning the property.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObject
import kotlin.jvm.internal.PropertyReference1Impl

internal object EventMappingConfigMapUUIDObjectClosure3 : PropertyReference1Impl(XdUUIDObject::class.java, "history",
                                                                                 "getHistory()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
  override fun get(target: Any?): Any? = (target as XdUUIDObject).history
}
