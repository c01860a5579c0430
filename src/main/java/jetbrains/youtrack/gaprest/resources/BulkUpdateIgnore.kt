/*
 * Runtime-retained class marker that makes BulkUpdateResource.init leave a resource out of its
 * type lookup tables.
 */
package jetbrains.youtrack.gaprest.resources

import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Target

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class BulkUpdateIgnore
