/*
 * Look up shared beans by name on every access and cast them to the expected type.
 */
package jetbrains.youtrack.integration.service

import jetbrains.springframework.configuration.runtime.ServiceLocator

val progressStateHolder: ProgressStateHolder
    get() = ServiceLocator.getBean("progressStateHolder") as ProgressStateHolder

val serviceRegistry: VcsServiceRegistry
    get() = ServiceLocator.getBean("vcsServiceRegistry") as VcsServiceRegistry
