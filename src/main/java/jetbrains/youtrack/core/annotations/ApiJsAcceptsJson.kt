/*
 * A marker annotation with no members that can be applied only to functions.
 */
package jetbrains.youtrack.core.annotations

@Target(AnnotationTarget.FUNCTION)
annotation class ApiJsAcceptsJson
