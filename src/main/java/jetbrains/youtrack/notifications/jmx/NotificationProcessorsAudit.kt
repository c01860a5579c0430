/*
 * Exposes over JMX how many jobs wait in the notification analyzer and notification sender job
 * processors. For each processor it gives the pending count, the timed pending count and their
 * sum. Each value is a LocalScopedDelegate that wraps a lambda. The private getters look up each
 * processor by bean name through ServiceLocator. The sums go through getJobs. A user-action job
 * count sits alongside these but has no managed-attribute annotation.
 */
package jetbrains.youtrack.notifications.jmx

import jetbrains.charisma.persistence.customfields.userActionJobProcessor
import jetbrains.exodus.core.execution.JobProcessor
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.webr.ContainerAware
import jetbrains.youtrack.api.webr.LocalScopedDelegate
import jetbrains.youtrack.core.annotations.LocalScoped
import org.springframework.jmx.export.annotation.ManagedAttribute
import org.springframework.jmx.export.annotation.ManagedResource
import org.springframework.stereotype.Component
import webr.framework.controller.BeanContainer
import webr.framework.controller.WebLocalScope

@LocalScoped
@ManagedResource(description = "Diagnostic tool for notification analysis durability")
@Component("NotificationProcessorsAudit")
class NotificationProcessorsAudit : ContainerAware {

    override val container: BeanContainer = WebLocalScope.getContainer()

    /**
     * This is a custom getter with no backing field, so the bean lookup and cast run again on
     * every read. A bean of another type under this name fails the cast with ClassCastException.
     */
    private val notificationAnalyzerJobProcessor: JobProcessor get() = ServiceLocator.getBean("notifyingAnalyzerJobProcessor") as JobProcessor

    private val notificationSenderJobProcessor: JobProcessor get() = ServiceLocator.getBean("notificationJobProcessor") as JobProcessor

    @get:ManagedAttribute(description = "Count of pending and timed pending jobs for notification analyser job processor")
    val notifyingAnalyzerJobsCount: Int by LocalScopedDelegate({ getJobs(notificationAnalyzerJobProcessor) })

    @get:ManagedAttribute(description = "Count of non-timed pending jobs only for notification analyser job processor")
    val notifyingAnalyzerPendingJobsCount: Int by LocalScopedDelegate({ notificationAnalyzerJobProcessor.pendingJobs() })

    @get:ManagedAttribute(description = "Count of timed pending jobs only for notification analyser job processor")
    val analyzerTimedPendingJobsCount: Int by LocalScopedDelegate({ notificationAnalyzerJobProcessor.pendingTimedJobs() })

    @get:ManagedAttribute(description = "Count of pending and timed pending jobs for notification sending job processor")
    val senderJobsCount: Int by LocalScopedDelegate({ getJobs(notificationSenderJobProcessor) })

    @get:ManagedAttribute(description = "Count of non-timed pending jobs only for notification sending job processor")
    val senderPendingJobsCount: Int by LocalScopedDelegate({ notificationSenderJobProcessor.pendingJobs() })

    @get:ManagedAttribute(description = "Count of timed pending jobs only for notification sending job processor")
    val senderTimedPendingJobsCount: Int by LocalScopedDelegate({ notificationSenderJobProcessor.pendingTimedJobs() })


    /**
     * This is evaluated on every read, like the counts above. It
     * also has no managed-attribute annotation, unlike the counts above.
     */
    val userActionJobsCount: Int by LocalScopedDelegate({ getJobs(userActionJobProcessor) })

    /**
     * It gets the pending and timed pending counts from two separate calls on the same processor
     * and adds them.
     */
    private fun getJobs(jobs: JobProcessor) = jobs.pendingJobs() + jobs.pendingTimedJobs()
}
