/*
 * Top-level getters look up Hub client beans by name in ServiceLocator on every access and cast
 * them, so a bean of another type throws ClassCastException.
 */
package jetbrains.youtrack.ring.client

import java.util.concurrent.atomic.AtomicReference

import jetbrains.springframework.configuration.runtime.ServiceLocator

val hubClientFactory: HubClientFactory
    get() = ServiceLocator.getBean("hubClientFactory") as HubClientFactory

val ringApiFactory: HubRemoteApiFactory
    get() = ServiceLocator.getBean("remoteApiFactory") as HubRemoteApiFactory

val ringApi: HubRemoteApiFactory.Api
    get() = ServiceLocator.getBean("ringApi") as HubRemoteApiFactory.Api

/**
 * The cast is unchecked because erasure lets only AtomicReference be verified, not its element
 * type.
 */
@Suppress("UNCHECKED_CAST")
val hubApiStatus: AtomicReference<RemoteApiStatus>
    get() = ServiceLocator.getBean("hubApiStatus") as AtomicReference<RemoteApiStatus>

val hubClient: AuthClientWrapper
    get() = ServiceLocator.getBean("hubClient") as AuthClientWrapper
