package jetbrains.youtrack.core.annotations

/**
 * Holds the documented return description for an API function.
 */
@Target(AnnotationTarget.FUNCTION)
annotation class ApiDocReturns(val value: String)
