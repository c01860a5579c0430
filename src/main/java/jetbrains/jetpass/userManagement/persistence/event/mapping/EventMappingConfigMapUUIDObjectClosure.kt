/*
 * Exposes the uuid of any XdUUIDObject as a singleton mutable property reference for generic get
 * and set.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObject
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object EventMappingConfigMapUUIDObjectClosure : MutablePropertyReference1Impl(XdUUIDObject::class.java, "uuid", "getUuid()Ljava/lang/String;", 0) {
  override fun get(target: Any?): Any? = (target as XdUUIDObject).uuid
  /**
   * A null value fails the non-null String cast.
   */
  override fun set(target: Any?, value: Any?) {
    (target as XdUUIDObject).uuid = value as String
  }
}
