/*
 * Top-level read-only properties that fetch the Upsource integration's Spring services from
 * ServiceLocator by bean name and cast each one to its expected type.
 */
package jetbrains.youtrack.integration.upsource

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.ring.HubAuthenticationClient
import jetbrains.youtrack.api.ring.RingAPI
import jetbrains.youtrack.integration.service.misc.RestClientCache
import jetbrains.youtrack.integration.upsource.impl.UpsourceAux
import jetbrains.youtrack.integration.upsource.impl.UpsourceService

/**
 * Each getter runs the lookup on every read instead of keeping the bean, so it returns whatever
 * the locator holds at that moment; a bean of another type makes the cast throw.
 */
val upsourceService: UpsourceService get() = ServiceLocator.getBean("upsourceService") as UpsourceService
val restClientCache: RestClientCache get() = ServiceLocator.getBean("restClientCache") as RestClientCache
val hubAuthenticationClient: HubAuthenticationClient get() = ServiceLocator.getBean("hubAuthenticationClient") as HubAuthenticationClient
val upsourceAux: UpsourceAux get() = ServiceLocator.getBean("upsourceAux") as UpsourceAux
val ringAPI: RingAPI get() = ServiceLocator.getBean("ringApi") as RingAPI
