/*
 * Gives untyped read and write access to WIPLimit.column through a property reference object,
 * linking a limit to the column it applies to.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.settings.AgileColumn
import jetbrains.youtrack.agile.settings.WIPLimit
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Reference to the mutable property WIPLimit.column.
internal object AgileColumnDocClosure1x4x6 : MutablePropertyReference1Impl(
  WIPLimit::class.java, "column", "getColumn()Ljetbrains/youtrack/agile/settings/AgileColumn;", 0
) {
  /**
   * The receiver must be a WIPLimit; the column comes back as Any and may be null.
   */
  override fun get(receiver: Any?): Any? {
    return (receiver as WIPLimit).column
  }

  /**
   * Accepts an AgileColumn or null; any other value type or receiver type throws
   * ClassCastException.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as WIPLimit).column = value as AgileColumn?
  }
}
