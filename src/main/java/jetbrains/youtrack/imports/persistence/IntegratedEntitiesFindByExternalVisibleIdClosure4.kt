/*
 * A singleton mutable property reference to the nullable visibleId string of
 * XdExternalProjectDocumentReference, which it reads and writes on whatever receiver is passed.
 */
package jetbrains.youtrack.imports.persistence

import jetbrains.youtrack.persistent.XdExternalProjectDocumentReference
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object IntegratedEntitiesFindByExternalVisibleIdClosure4 : MutablePropertyReference1Impl(
  XdExternalProjectDocumentReference::class.java, "visibleId", "getVisibleId()Ljava/lang/String;", 0) {
  /**
   * A null or wrongly typed receiver makes the cast throw.
   */
  override fun get(receiver: Any?): Any? = (receiver as XdExternalProjectDocumentReference).visibleId

  override fun set(receiver: Any?, `value`: Any?) {
    (receiver as XdExternalProjectDocumentReference).visibleId = value as String?
  }
}
