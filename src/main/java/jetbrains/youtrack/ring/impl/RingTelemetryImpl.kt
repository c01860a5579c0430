/*
 * Exposes Hub integration health as read-only figures: event counters, the pending sync event
 * count, and status messages. Every getter reads its source anew on each access, so each value is
 * a snapshot and two reads may disagree.
 */
package jetbrains.youtrack.ring.impl

import java.util.concurrent.atomic.AtomicInteger

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.ring.RingTelemetry
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.ring.client.hubApiStatus
import jetbrains.youtrack.ring.client.hubClientFactory
import jetbrains.youtrack.ring.remoteApiSyncService

import org.springframework.stereotype.Component

@Component("ringTelemetry")
class RingTelemetryImpl : RingTelemetry {
    /**
     * Each counter is looked up by bean name on every read and must be an AtomicInteger bean, or
     * the cast fails.
     */
    override val receivedEventsCount: Int
        get() = (ServiceLocator.getBean("receivedHubEventsCounter") as AtomicInteger).get()

    override val failedEventsCount: Int
        get() = (ServiceLocator.getBean("failedHubEventsCounter") as AtomicInteger).get()

    override val ignoredEventsCount: Int
        get() = (ServiceLocator.getBean("ignoredHubEventsCounter") as AtomicInteger).get()

    override val processedEventsCount: Int
        get() = (ServiceLocator.getBean("processedHubEventsCounter") as AtomicInteger).get()

    override val pendingRingEventsCount: Int
        get() = remoteApiSyncService.pendingEventsCount

    override val eventSyncStatus: String
        get() = hubApiStatus.get().getMessage(false)

    override val currentPermissionCacheImplementation: String
        get() = security.getImplementationName(false)

    override val hubIntegrationStatus: String
        get() = hubClientFactory.lastConnectionTestResult.getMessage(false)
}
