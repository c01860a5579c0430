/*
 * Gives untyped read and write access to WIPLimit.max through a property reference object, with
 * get and set casting their arguments.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.settings.WIPLimit
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Reference to the mutable property WIPLimit.max.
internal object AgileColumnDocClosure1x4x2 : MutablePropertyReference1Impl(
  WIPLimit::class.java, "max", "getMax()Ljava/lang/Integer;", 0
) {
  override fun get(receiver: Any?): Any? {
    return (receiver as WIPLimit).max
  }

  /**
   * The value must be an Int or null; any other type fails the cast with ClassCastException.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as WIPLimit).max = value as Int?
  }
}
