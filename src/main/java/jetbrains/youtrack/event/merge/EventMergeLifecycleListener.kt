/*
 * Holds the idle time that the merge process waits before merging, in milliseconds, with a default
 * of 60000. At application start the value is read from a system property. The value lives in the
 * companion object, where the merge provider reads it.
 */
package jetbrains.youtrack.event.merge

import jetbrains.youtrack.api.application.AppLifecycleListener
import mu.KLogging
import org.springframework.stereotype.Service

@Service
class EventMergeLifecycleListener : AppLifecycleListener {
    companion object : KLogging() {
        private const val MERGE_JOB_PROCESSOR_TIMEOUT_KEY = "jetbrains.youtrack.event.merge.timeout"

        private const val DEFAULT_MERGE_TIMEOUT = 60 * 1000L

        /**
         * The setter logs only when the value actually changes, but it always stores the new
         * value.
         */
        var timeToWaitBeforeMerge: Long = DEFAULT_MERGE_TIMEOUT
            set(time) {
                if (field != time) {
                    logger.info { "Applying event merge idle time $time" }
                }
                field = time
            }
    }

    override fun start() {
            try {
                // If the property is absent, the default is used. Any failure here is logged, and
                // the current value is kept.
                timeToWaitBeforeMerge = java.lang.Long.getLong(MERGE_JOB_PROCESSOR_TIMEOUT_KEY, DEFAULT_MERGE_TIMEOUT)!!
            }  catch (e: Throwable) {
                logger.error(e) { "Error parsing $MERGE_JOB_PROCESSOR_TIMEOUT_KEY" }
            }
    }

    override fun stop() {}
}
