package jetbrains.jetpass.spring

import org.springframework.context.annotation.Scope

/**
 * Marks a bean (a class or a @Bean method) as living in the "local" scope: one instance per local
 * bean container (per hub instance), as @Scope("local") does.
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
@Scope("local")
annotation class LocalScope
