package jetbrains.jetpass.rest.common.sizeLimit

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * Used to override standard limit on input size imposed by [jetbrains.jetpass.rest.common.sizeLimit.SizeLimitingReaderInterceptor].
 * The annotation is expected to be applied to methods or properties.
 */
@Target(
        AnnotationTarget.VALUE_PARAMETER,
        AnnotationTarget.FUNCTION,
        AnnotationTarget.PROPERTY_GETTER,
        AnnotationTarget.PROPERTY_SETTER,
        AnnotationTarget.FIELD
)
/**
 * Runtime retention is required because the interceptor reads the limit reflectively from the
 * context annotations.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class SizeLimited(val value: Long)
