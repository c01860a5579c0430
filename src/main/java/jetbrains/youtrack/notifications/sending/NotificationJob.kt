package jetbrains.youtrack.notifications.sending

import jetbrains.exodus.core.execution.Job
import jetbrains.youtrack.core.legacy.transactional
import mu.KLogging

/**
 * Sends one notification over one channel. Jobs with the same key are the same job to the
 * processor, so a later one can take an earlier one over by merging it.
 */
abstract class NotificationJob(private val key: Any) : Job() {

    abstract val contentInfo: String

    abstract fun getRecipientInfo(): String

    open fun getChannelId(): String = javaClass.simpleName

    /**
     * True when the notification was handed over for sending.
     */
    abstract fun sendNotification(): Boolean

    /**
     * Takes over what the job replaced in the queue had to send.
     */
    open fun merge(oldJob: NotificationJob) {}

    protected val notificationJobProcessor: NotificationJobProcessor
        get() = getNotificationJobProcessor()

    open fun schedule() {
        notificationJobProcessor.queue(this)
    }

    override fun execute() {
        try {
            // The stored notification and its recipient are read in a transaction of the job's own.
            transactional { sendNotification() }
        } catch (e: Throwable) {
            if (!NotificationJobProcessorUtils.safeMode) throw e
            logFailure(e)
        }
    }

    protected fun logSuccess() {
        logger.info { "Notification [${getChannelId()}] sent to ${getRecipientInfo()}: $contentInfo" }
    }

    protected fun logFailure(e: Throwable?) {
        logger.warn(e) { "Notification [${getChannelId()}] to ${getRecipientInfo()} failed: $contentInfo" }
    }

    override fun isEqualTo(that: Job): Boolean = that is NotificationJob && key == that.key

    override fun hashCode(): Int = key.hashCode()

    companion object : KLogging()
}
