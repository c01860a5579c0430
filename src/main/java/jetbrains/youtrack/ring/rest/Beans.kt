/*
 * Properties that fetch Hub integration beans by name from the ServiceLocator on every access; a
 * bean of another type makes the cast throw.
 */
package jetbrains.youtrack.ring.rest

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.ring.maintenance.HubIntegrationJobRunner
import jetbrains.youtrack.ring.sync.RedirectUriRegistry

val hubIntegrationJobRunner: HubIntegrationJobRunner
    get() = ServiceLocator.getBean("hubIntegrationJobRunner") as HubIntegrationJobRunner


val redirectUriRegistry: RedirectUriRegistry
    get() = ServiceLocator.getBean("redirectUriRegistry") as RedirectUriRegistry
