/*
 * Publishes read-only JMX attributes for online users, HTTP sessions and live-update connections.
 * It also offers an operation that dumps the logged-in users audit. Each attribute getter goes
 * through LocalScopedDelegate with a lambda that reads one counter. The operation runs its work in
 * transactionalInScope. It casts the principal manager to YouTrackPrincipalManager.
 */
package jetbrains.youtrack.maintenance.jmx

import jetbrains.charisma.main.YouTrackPrincipalManager
import jetbrains.charisma.maintenance.telemetry.sessionManager
import jetbrains.youtrack.api.webr.ContainerAware
import jetbrains.youtrack.api.webr.LocalScopedDelegate
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.eventSource.eventSourceBus
import jetbrains.youtrack.eventSource.onlineUsersCounter
import org.springframework.jmx.export.annotation.ManagedAttribute
import org.springframework.jmx.export.annotation.ManagedOperation
import org.springframework.jmx.export.annotation.ManagedResource
import org.springframework.stereotype.Component
import webr.framework.controller.BeanContainer
import webr.framework.controller.WebLocalScope

@Component("UserSessions")
@ManagedResource
@LocalScoped
class UserSessionTelemetry : ContainerAware {
    /**
     * Taken from the web local scope at construction; the delegates and the transactional call
     * below rely on this container.
     */
    override val container: BeanContainer = WebLocalScope.getContainer()

    @get:ManagedAttribute
    val activeUsers by LocalScopedDelegate { onlineUsersCounter.onlineUsersCount }

    /**
     * The peak online user count as kept by the online users counter, unlike activeUsers, which is
     * the current count.
     */
    @get:ManagedAttribute
    val maxUsersEver by LocalScopedDelegate { onlineUsersCounter.maxOnlineUsersCount }

    @get:ManagedAttribute
    val activeSessions by LocalScopedDelegate { sessionManager.sessionsCount }

    /**
     * Both totals are counted by the session listener (CountingSessionListener); created minus
     * destroyed is activeSessions.
     */
    @get:ManagedAttribute
    val totalSessionsCreated by LocalScopedDelegate { sessionsCreated.get() }

    /**
     * Pairs with totalSessionsCreated above.
     */
    @get:ManagedAttribute
    val totalSessionsDestroyed by LocalScopedDelegate { sessionsDestroyed.get() }

    /**
     * Counts open connections on the event source bus, which are separate from HTTP sessions.
     */
    @get:ManagedAttribute
    val activeLiveUpdateConnections by LocalScopedDelegate { eventSourceBus.connectionsCount }

    @ManagedOperation(description = "Print information about logged in users audit")
    fun dumpLoggedInUsers() {
        // The cast throws ClassCastException if principalManager is any other implementation, and
        // the error surfaces to the JMX caller.
        transactionalInScope {
            (principalManager as YouTrackPrincipalManager).dumpLoggedInUsers()
        }
    }
}
