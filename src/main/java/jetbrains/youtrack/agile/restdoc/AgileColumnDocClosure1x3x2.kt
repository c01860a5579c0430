/*
 * Exposes AgileColumnFieldValue.name as a property reference object, so code holding only Any can
 * read or write the name through get and set.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.settings.AgileColumnFieldValue
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Reference to the mutable property AgileColumnFieldValue.name.
internal object AgileColumnDocClosure1x3x2 : MutablePropertyReference1Impl(
  AgileColumnFieldValue::class.java, "name", "getName()Ljava/lang/String;", 0
) {
  override fun get(receiver: Any?): Any? {
    return (receiver as AgileColumnFieldValue).name
  }

  /**
   * Casts value to String?, so null is assigned as is and a value of any other type throws
   * ClassCastException.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as AgileColumnFieldValue).name = value as String?
  }
}
