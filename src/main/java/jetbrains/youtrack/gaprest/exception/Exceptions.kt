/*
 * Checks that an entity supplies a property and otherwise throws a LocalizedFieldException built
 * from the property's declaring class and name. The same helpers build error keys such as
 * "Issue.summary-is-required" or "-is-invalid", plus readable descriptions. A null class gives an
 * empty prefix, such as ".summary-is-required".
 */
package jetbrains.youtrack.gaprest.exception

import jetbrains.gap.resource.Entity
import kotlin.reflect.KProperty1
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.javaGetter

fun <X, Y> Entity.require(p: KProperty1<X, Y>) {
  if (!this.provides(p)) {
    throwPropertyRequiredException(p)
  }
}

@Suppress("UNCHECKED_CAST")
fun <X, Y> Entity.requireNotNull(p: KProperty1<X, Y>) {
  // Throws both when the property is absent and when it is present but null. The cast to X is
  // unchecked, so a wrong receiver type fails inside get.
  if (!provides(p) || p.get(this as X) == null) {
    throwPropertyRequiredException(p)
  }
}

fun <X, Y> throwPropertyRequiredException(p: KProperty1<X, Y>): Nothing {
  val container = getContainer(p)
  // The error key and the "Class.name" reference come from the same container, so the key and the
  // localized message name the same property.
  throw LocalizedFieldException(
    p.name,
    container,
    fieldRequiredError(container, p.name),
    "Exception.property_is_required",
    getPropertyReference(container, p))
}

fun getPropertyReference(container: Class<*>?, p: KProperty1<*, *>) = (container?.simpleName ?: "") + "." + p.name

fun fieldRequiredError(clazz: Class<*>?, p: String): String = (clazz?.simpleName ?: "") + "." + p + "-is-required"
fun fieldRequiredDescription(clazz: Class<*>?, p: String): String = "Property " + (clazz?.simpleName ?: "") + "." + p + " is required"

fun invalidFieldError(clazz: Class<*>?, fieldName: String): String = invalidFieldError(clazz?.simpleName ?: "", fieldName)
fun invalidFieldDescription(clazz: Class<*>?, fieldName: String): String = invalidFieldDescription(clazz?.simpleName ?: "", fieldName)
fun invalidFieldError(name: String, fieldName: String): String = "$name.$fieldName-is-invalid"
fun invalidFieldDescription(name: String, fieldName: String): String = "Property $name.$fieldName is invalid"

private fun <X, Y> getContainer(p: KProperty1<X, Y>): Class<*>? {
  // The getter's declaring class is preferred. The backing field is used only when there is no
  // getter. If neither exists, the result is null.
  val clazz = (if (p.javaGetter != null) {
    p.javaGetter?.declaringClass
  } else {
    p.javaField?.declaringClass
  })
  return clazz
}
