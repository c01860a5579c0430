/*
 * Wraps the read-only AgileColumnFieldValue.isResolved as a property reference, giving untyped
 * read access without a setter.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.settings.AgileColumnFieldValue
import kotlin.jvm.internal.PropertyReference1Impl

// Reference to the read-only property AgileColumnFieldValue.isResolved.
internal object AgileColumnDocClosure1x3x4 : PropertyReference1Impl(
  AgileColumnFieldValue::class.java, "isResolved", "isResolved()Z", 0
) {
  /**
   * Casts the receiver and returns the boolean boxed as Any; a receiver of any other type fails
   * the cast.
   */
  override fun get(receiver: Any?): Any? {
    return (receiver as AgileColumnFieldValue).isResolved
  }
}
