package jetbrains.youtrack.core.annotations

/**
 * Marks a bean that belongs to the local (this node's) scope of the application.
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
annotation class LocalScoped
