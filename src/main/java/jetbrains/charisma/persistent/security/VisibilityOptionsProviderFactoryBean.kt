/*
 * Gives typed access to the visibility options factory bean, fetched by name on every read.
 */
package jetbrains.charisma.persistent.security

import jetbrains.springframework.configuration.runtime.ServiceLocator

val visibilityOptionsProviderFactory: VisibilityOptionsProviderFactory
    get() = ServiceLocator.getBean("visibilityOptionsProviderFactory") as VisibilityOptionsProviderFactory
