/*
 * Exposes the queue sizes of three job processors as read-only JMX attributes: notification
 * analysis, notification sending and user actions. Each processor gets three counts: non-timed
 * pending, timed pending, and their sum. Each attribute's value comes from a LocalScopedDelegate
 * block. That block reaches its processor through a private getter that looks the bean up by name,
 * so this class keeps no processor reference of its own.
 */
package jetbrains.youtrack.maintenance.jmx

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
@ManagedResource(description = "Diagnostic tool for job processors metrics")
@Component("JobProcessorsTelemetry")
class JobProcessorsTelemetry : ContainerAware {

    /**
     * The container is taken from WebLocalScope when this bean is built, to satisfy
     * ContainerAware.
     */
    override val container: BeanContainer = WebLocalScope.getContainer()

    /**
     * The total comes from getJobs, which reads the two queues one after the other. It matches the
     * two separate attributes below only if both queues stay unchanged between reads.
     */
    @get:ManagedAttribute(description = "Count of pending and timed pending jobs for notification analyser job processor")
    val notificationAnalyzerJobsCount by LocalScopedDelegate {
        val jp = notificationAnalyzerJobProcessor
        getJobs(jp)
    }

    @get:ManagedAttribute(description = "Count of non-timed pending jobs only for notification analyser job processor")
    val notificationAnalyzerPendingJobsCount by LocalScopedDelegate {
        notificationAnalyzerJobProcessor.pendingJobs()
    }

    @get:ManagedAttribute(description = "Count of timed pending jobs only for notification analyser job processor")
    val notificationAnalyzerTimedPendingJobsCount by LocalScopedDelegate {
        notificationAnalyzerJobProcessor.pendingTimedJobs()
    }

    @get:ManagedAttribute(description = "Count of pending and timed pending jobs for notification sending job processor")
    val notificationSenderJobsCount by LocalScopedDelegate {
        val jp = notificationSenderJobProcessor
        getJobs(jp)
    }

    @get:ManagedAttribute(description = "Count of non-timed pending jobs only for notification sending job processor")
    val notificationSenderPendingJobsCount by LocalScopedDelegate {
        notificationSenderJobProcessor.pendingJobs()
    }

    @get:ManagedAttribute(description = "Count of timed pending jobs only for notification sending job processor")
    val notificationSenderTimedPendingJobsCount by LocalScopedDelegate {
        notificationSenderJobProcessor.pendingTimedJobs()
    }

    /**
     * User actions get the same total, non-timed and timed split as the two notification
     * processors.
     */
    @get:ManagedAttribute(description = "Count of pending and timed pending jobs for user action job processor")
    val userActionJobsCount by LocalScopedDelegate {
        val jp = userActionJobProcessor
        getJobs(jp)
    }

    @get:ManagedAttribute(description = "Count of non-timed pending jobs only for user action job processor")
    val userActionPendingJobsCount by LocalScopedDelegate {
        userActionJobProcessor.pendingJobs()
    }

    @get:ManagedAttribute(description = "Count of timed pending jobs only for user action job processor")
    val userActionTimedPendingJobsCount by LocalScopedDelegate {
        userActionJobProcessor.pendingTimedJobs()
    }

    /**
     * Every read repeats the ServiceLocator lookup. The bean names differ from the property names;
     * for example, the sender property reads notificationJobProcessor.
     */
    private val notificationAnalyzerJobProcessor
        get() =
            ServiceLocator.getBean("notifyingAnalyzerJobProcessor") as JobProcessor

    private val notificationSenderJobProcessor
        get() =
            ServiceLocator.getBean("notificationJobProcessor") as JobProcessor

    private val userActionJobProcessor
        get() =
            ServiceLocator.getBean("userActionJobProcessor") as JobProcessor

    /**
     * Adds the non-timed and timed pending counts; for example, 3 pending plus 2 timed gives 5.
     */
    private fun getJobs(jobProcessor: JobProcessor): Int {
        return jobProcessor.pendingJobs() + jobProcessor.pendingTimedJobs()
    }
}
