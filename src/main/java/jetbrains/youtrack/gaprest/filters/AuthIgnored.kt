/*
 * Declares a runtime-retained marker annotation for classes and functions, readable through both
 * Kotlin and Java reflection.
 */
package jetbrains.youtrack.gaprest.filters

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
@java.lang.annotation.Target(java.lang.annotation.ElementType.TYPE, java.lang.annotation.ElementType.METHOD)
annotation class AuthIgnored
