package jetbrains.youtrack.core.annotations

import org.springframework.context.annotation.Scope

/**
 * Marks a bean that belongs to the local scope: one instance per web application (Spring scope "local").
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
@Scope("local")
annotation class LocalScoped
