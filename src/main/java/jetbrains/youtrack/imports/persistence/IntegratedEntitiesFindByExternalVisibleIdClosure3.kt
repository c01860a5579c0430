/*
 * A singleton mutable property reference to the nullable integration link of
 * XdExternalProjectDocumentReference; get reads that link on the given receiver and set writes it.
 */
package jetbrains.youtrack.imports.persistence

import jetbrains.youtrack.persistent.XdExternalProjectDocumentReference
import jetbrains.youtrack.persistent.XdPluginUsage
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object IntegratedEntitiesFindByExternalVisibleIdClosure3 : MutablePropertyReference1Impl(
  XdExternalProjectDocumentReference::class.java, "integration", "getIntegration()Ljetbrains/youtrack/persistent/XdPluginUsage;", 0) {
  /**
   * The receiver is cast without a check, so a null or wrongly typed receiver throws, and set
   * accepts null.
   */
  override fun get(receiver: Any?): Any? = (receiver as XdExternalProjectDocumentReference).integration

  override fun set(receiver: Any?, `value`: Any?) {
    (receiver as XdExternalProjectDocumentReference).integration = value as XdPluginUsage?
  }
}
