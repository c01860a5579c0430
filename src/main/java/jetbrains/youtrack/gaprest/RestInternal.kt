/*
 * Marker annotation with no members; RUNTIME retention lets reflection find it.
 */
package jetbrains.youtrack.gaprest

@Retention(AnnotationRetention.RUNTIME)
annotation class RestInternal
