/*
 * A marker annotation with no members that can be applied only to classes.
 */
package jetbrains.youtrack.core.annotations

@Target(AnnotationTarget.CLASS)
annotation class ApiClass
