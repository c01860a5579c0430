/*
 * Exposes Hub integration health and maintenance actions over JMX. Read-only attributes report
 * statuses and event counters from RingTelemetry, plus the running job from
 * HubIntegrationJobRunner. Operations start jobs or write Hub identifiers onto users and groups.
 * Every attribute is read through LocalScopedDelegate, and every operation runs through
 * transactionalInScope, tied to the container this instance holds.
 */
package jetbrains.youtrack.ring.maintenance

import java.util.Locale

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.ring.RingTelemetry
import jetbrains.youtrack.api.webr.ContainerAware
import jetbrains.youtrack.api.webr.LocalScopedDelegate
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.ring.markAsTeam

import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.jmx.export.annotation.ManagedAttribute
import org.springframework.jmx.export.annotation.ManagedOperation
import org.springframework.jmx.export.annotation.ManagedResource
import org.springframework.stereotype.Component

import webr.framework.controller.BeanContainer
import webr.framework.controller.WebLocalScope

@LocalScoped
@ManagedResource
@Component("HubIntegration")
class HubIntegrationTelemetry : ContainerAware {
    /**
     * Captured from WebLocalScope once, when the instance is constructed, and supplied to
     * ContainerAware for the scoped reads and transactions below.
     */
    override val container: BeanContainer = WebLocalScope.getContainer()

    @Autowired
    lateinit var ringTelemetry: RingTelemetry

    @Autowired
    lateinit var jobRunner: HubIntegrationJobRunner

    @get:ManagedAttribute
    val hubIntegrationStatus by LocalScopedDelegate { ringTelemetry.hubIntegrationStatus }

    @get:ManagedAttribute
    val eventSyncStatusStatus by LocalScopedDelegate { ringTelemetry.eventSyncStatus }

    @get:ManagedAttribute
    val permissionCacheStatus by LocalScopedDelegate { ringTelemetry.currentPermissionCacheImplementation }

    @get:ManagedAttribute
    val hubEventsReceived by LocalScopedDelegate { ringTelemetry.receivedEventsCount }

    @get:ManagedAttribute
    val hubEventsProcessed by LocalScopedDelegate { ringTelemetry.processedEventsCount }

    @get:ManagedAttribute
    val hubEventsFailed by LocalScopedDelegate { ringTelemetry.failedEventsCount }

    @get:ManagedAttribute
    val hubEventsPending by LocalScopedDelegate { ringTelemetry.pendingRingEventsCount }

    @get:ManagedAttribute
    val hubEventsIgnored by LocalScopedDelegate { ringTelemetry.ignoredEventsCount }

    /**
     * Reports "None" both when no job is running and when the current job's uiName is null.
     */
    @get:ManagedAttribute
    val runningJob by LocalScopedDelegate { jobRunner.currentJob?.uiName ?: "None" }

    @ManagedOperation
    fun startSyncJob() = transactionalInScope(HubIntegrationTelemetryStartSyncJobClosure)

    // Job beans are looked up by their simple class name with a lowercase first letter
    @ManagedOperation
    fun startExportJob() = transactionalInScope {
        // For example, "HubExportJob" becomes "hubExportJob". Locale.ROOT keeps the lowercasing
        // independent of the server's default locale.
        val name = HubExportJob::class.java.simpleName
        (ServiceLocator.getBean(name.take(1).toLowerCase(Locale.ROOT) + name.drop(1)) as HubExportJob).start()
    }
    @ManagedOperation
    fun startDiagnosticsJob() = transactionalInScope {
        val name = HubMappingValidationJob::class.java.simpleName
        (ServiceLocator.getBean(name.take(1).toLowerCase(Locale.ROOT) + name.drop(1)) as HubMappingValidationJob).start()
    }

    @ManagedOperation
    fun startInvalidateCachesJob() = transactionalInScope {
        val name = InvalidateRemoteCachesJob::class.java.simpleName
        (ServiceLocator.getBean(name.take(1).toLowerCase(Locale.ROOT) + name.drop(1)) as InvalidateRemoteCachesJob).start()
    }

    @ManagedOperation
    fun setUserHubUuid(login: String, uuid: String) = transactionalInScope(HubIntegrationTelemetrySetUserHubUuidClosure(login, uuid))

    @ManagedOperation
    fun setUserGroupUuid(name: String, uuid: String) = transactionalInScope(HubIntegrationTelemetrySetUserGroupUuidClosure(name, uuid))

    @ManagedOperation
    fun markUserGroupAsTeamFor(name: String, uuid: String) = transactionalInScope {
        // If several groups share the name, the first one the query yields is used. If none
        // matches, the exception ends the operation before anything is marked.
        val group = XdUserGroup.all().filter { it.name eq name }.firstOrNull()
            ?: throw IllegalArgumentException("User group $name cannot be found")
        group.markAsTeam(uuid)
    }
}
