/*
 * A marker annotation with no members that can be applied only to value parameters.
 */
package jetbrains.youtrack.core.annotations

@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class ApiJsOptional
