/*
 * A singleton mutable property reference to the nullable id string of XdExternalReference, which
 * it reads and writes on the passed receiver.
 */
package jetbrains.youtrack.imports.persistence

import jetbrains.youtrack.persistent.XdExternalReference
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object IntegratedEntitiesFindManyByExternalIdForIntegrationClosure2 : MutablePropertyReference1Impl(
  XdExternalReference::class.java, "id", "getId()Ljava/lang/String;", 0) {
  /**
   * Any receiver that is not an XdExternalReference makes the cast throw.
   */
  override fun get(receiver: Any?): Any? = (receiver as XdExternalReference).id

  override fun set(receiver: Any?, `value`: Any?) {
    (receiver as XdExternalReference).id = value as String?
  }
}
