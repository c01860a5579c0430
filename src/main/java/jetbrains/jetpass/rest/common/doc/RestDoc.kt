package jetbrains.jetpass.rest.common.doc

/**
 * Documentation of a REST method: the name its operation has in the API description.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class RestDoc(val operationName: String)
