/*
 * Runs notification jobs on one worker thread and is registered as the "notificationJobProcessor"
 * Spring service. init installs a default exception handler before starting the thread. queueIn
 * schedules each job after the configured send delay and folds any job it displaces into the new
 * one.
 */
package jetbrains.youtrack.notifications.sending

import javax.annotation.PostConstruct
import javax.annotation.PreDestroy

import jetbrains.youtrack.api.executor.DefaultExceptionHandler
import jetbrains.youtrack.core.annotations.LocalScoped

import org.springframework.stereotype.Service

import jetbrains.jetpass.dnq.BeanContainerAwareSingleThreadDelegatingJobProcessor

@Service("notificationJobProcessor")
@LocalScoped
open class NotificationJobProcessor : BeanContainerAwareSingleThreadDelegatingJobProcessor("NotificationJobProcessor") {

    @PostConstruct
    fun init() {
        exceptionHandler = DefaultExceptionHandler()
        start()
    }

    @PreDestroy
    override fun finish() {
        super.finish()
    }

    // merges a job that was already queued into the new one
    open fun queueIn(newJob: NotificationJob) {
        // The lock on this makes the displacement and the merge one step against other queueIn
        // callers, so two concurrent jobs cannot both miss each other.
        synchronized(this, { queueIn(newJob, NotificationJobProcessorUtils.timeToWaitBeforeSend)?.let { newJob.merge(it as NotificationJob) } })
    }
}
