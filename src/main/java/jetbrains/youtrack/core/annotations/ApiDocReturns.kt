/*
 * Attaches one string value to functions or property getters and carries nothing else.
 */
package jetbrains.youtrack.core.annotations

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER)
annotation class ApiDocReturns(val value: String)
