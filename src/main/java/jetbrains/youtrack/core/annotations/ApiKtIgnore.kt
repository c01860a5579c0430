/*
 * A marker for functions, property getters and properties that carries no values.
 */
package jetbrains.youtrack.core.annotations

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY)
annotation class ApiKtIgnore
