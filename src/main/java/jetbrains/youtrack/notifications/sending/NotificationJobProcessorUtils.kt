/*
 * Holds process-wide notification settings: the delay before a queued job is sent (one minute by
 * default) and a safe-mode flag. Each setter logs the new value.
 */
package jetbrains.youtrack.notifications.sending

import java.util.concurrent.TimeUnit

import mu.KLogging

object NotificationJobProcessorUtils : KLogging() {
    private const val NOTIFICATION_JOB_PROCESSOR_TIMEOUT = "jetbrains.youtrack.notificationjobprocessor.timeout"

    var timeToWaitBeforeSend = TimeUnit.MINUTES.toMillis(1)
        get() = field
        set(value) {
            logger.info { "Applying notification send delay $value (using for cluster notification merge)" }
            field = value
        }

    var safeMode = true
        get() = field
        set(value) {
            logger.info { "Applying notification safe mode $value (exceptions during execution of notification job are logged only)" }
            field = value
        }

    fun initTimeToWait() {
        try {
            // Long.getLong returns the current value when the property is unset or not a number,
            // so an absent property leaves the delay unchanged.
            timeToWaitBeforeSend = java.lang.Long.getLong(NOTIFICATION_JOB_PROCESSOR_TIMEOUT, timeToWaitBeforeSend)
        } catch (e: Throwable) {
            logger.error(e) { "Error parsing jetbrains.youtrack.notificationjobprocessor.timeout" }
        }

    }
}
