/*
 * A marker annotation that is retained at runtime, so it can be read through reflection.
 */
package jetbrains.youtrack.api.rest

@Retention(AnnotationRetention.RUNTIME)
annotation class RestPublic
