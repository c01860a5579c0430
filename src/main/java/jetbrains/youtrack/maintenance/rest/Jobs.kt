/*
 * Exposes a read-only snapshot of background work to administrators: pending job counts for two
 * processors looked up by bean name and for the user-action processor, the name of the job the
 * user-action container is currently running, and pending telemetry events. Every value is read
 * once, when the instance is constructed, so seeing fresh numbers needs a new instance.
 */
package jetbrains.youtrack.maintenance.rest

import jetbrains.charisma.main.ringTelemetry
import jetbrains.charisma.persistence.customfields.userActionJobContainer
import jetbrains.charisma.persistence.customfields.userActionJobProcessor
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.exodus.core.execution.JobProcessor
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.util.SingletonEntity

open class Jobs : SingletonEntity() {
    private fun getNotifyingAnalyzerJobProcessor(): JobProcessor {
        return ServiceLocator.getBean("notifyingAnalyzerJobProcessor") as JobProcessor
    }

    private fun getNotificationJobProcessor(): JobProcessor {
        return ServiceLocator.getBean("notificationJobProcessor") as JobProcessor
    }

    /**
     * Each count uses the jobs extension below: a processor with 3 queued and 2 timed jobs reports
     * 5.
     */
    val notifyingAnalyzerJobsCount: Int = getNotifyingAnalyzerJobProcessor().jobs

    val notifyingSenderJobsCount: Int = getNotificationJobProcessor().jobs

    val userActionJobsCount: Int = userActionJobProcessor.jobs

    /**
     * Null when the container reports no current job.
     */
    val currentActionJobName: String? = userActionJobContainer.getCurrentJobName()

    val pendingRingEventsCount: Int = ringTelemetry.pendingRingEventsCount

    override fun canAccess(): Boolean = xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP)
}

// Pending plain and timed jobs together
private val JobProcessor.jobs: Int
    get() = pendingJobs() + pendingTimedJobs()
