/*
 * Attaches a single string to a value parameter and cannot be used anywhere else.
 */
package jetbrains.youtrack.core.annotations

@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class ApiJsType(val value: String)
