/*
 * Memberless marker annotation, retained at runtime so reflection can detect it.
 */
package jetbrains.youtrack.rest.filter

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME)
annotation class RedirectUnauthorized
