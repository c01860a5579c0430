/*
 * A singleton mutable property reference to the nullable integration link of XdExternalReference;
 * get and set cast the receiver and then read or write that link.
 */
package jetbrains.youtrack.imports.persistence

import jetbrains.youtrack.persistent.XdExternalReference
import jetbrains.youtrack.persistent.XdPluginUsage
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object IntegratedEntitiesGetExternalReferenceForIntegrationClosure : MutablePropertyReference1Impl(
  XdExternalReference::class.java, "integration", "getIntegration()Ljetbrains/youtrack/persistent/XdPluginUsage;", 0) {
  /**
   * A null or wrongly typed receiver makes the cast throw, while a null value is accepted by set.
   */
  override fun get(receiver: Any?): Any? = (receiver as XdExternalReference).integration

  override fun set(receiver: Any?, `value`: Any?) {
    (receiver as XdExternalReference).integration = value as XdPluginUsage?
  }
}
