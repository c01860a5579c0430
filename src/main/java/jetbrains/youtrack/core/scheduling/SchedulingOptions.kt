/*
 * Reads scheduling limits for hosted YouTrack from JVM system properties and checks cron job
 * timing against them. A private helper reads an integer property and falls back to a default when
 * the property is missing, empty or unparsable. The cron-job limit, 600 seconds by default,
 * decides when a running job has taken too long. Every check passes when the
 * "jetbrains.youtrack.hosted" property is not true. The caller supplies the minimum interval for
 * spacing between jobs, and a 10-second tolerance applies.
 */
package jetbrains.youtrack.core.scheduling

import mu.KLogging

import org.apache.commons.logging.Log
import org.apache.commons.logging.LogFactory

object SchedulingOptions : KLogging() {

    private const val MIN_INTERVAL_BETWEEN_CRON_JOBS_FOR_HOSTED_YOUTRACK_PROPERTY = "jetbrains.youtrack.minIntervalBetweenCronJobsForHosted"
    private const val MIN_INTERVAL_BETWEEN_CRON_JOBS_FOR_HOSTED_YOUTRACK_DEFAULT = 600

    private const val MIN_INTERVAL_BETWEEN_SCHEDULE_RULES_FOR_HOSTED_YOUTRACK_PROPERTY = "jetbrains.youtrack.minIntervalBetweenScheduleRulesForHosted"
    private const val MIN_INTERVAL_BETWEEN_SCHEDULE_RULES_FOR_HOSTED_YOUTRACK_DEFAULT = 60

    /**
     * Internal and mutable, so code in the same module can replace the logger used for the warn
     * and trace messages below.
     */
    internal var log: Log = LogFactory.getLog(SchedulingOptions::class.java)

    fun getMinIntervalBetweenScheduledJobsForHostedYouTrack() = getMinIntervalForHostedYouTrack(MIN_INTERVAL_BETWEEN_SCHEDULE_RULES_FOR_HOSTED_YOUTRACK_PROPERTY, MIN_INTERVAL_BETWEEN_SCHEDULE_RULES_FOR_HOSTED_YOUTRACK_DEFAULT)

    fun getMinIntervalBetweenCronJobsForHostedYouTrack() = getMinIntervalForHostedYouTrack(MIN_INTERVAL_BETWEEN_CRON_JOBS_FOR_HOSTED_YOUTRACK_PROPERTY, MIN_INTERVAL_BETWEEN_CRON_JOBS_FOR_HOSTED_YOUTRACK_DEFAULT)

    /**
     * The value is never cached, so each call reads the property again. Example: "120" gives 120,
     * while "abc" logs a warning and returns def. Negative numbers parse and are returned as they
     * are.
     */
    private fun getMinIntervalForHostedYouTrack(parameter: String, def: Int): Int {
        var result = def
        System.getProperty(parameter)?.apply {
            if (this.isNotEmpty()) {
                try {
                    result = Integer.parseInt(this)
                } catch (e: NumberFormatException) {
                    if (log.isWarnEnabled) {
                        log.warn("Couldn't parse parameter $parameter from $this, falling back to $def", e)
                    }
                }
            }
        }
        return result
    }

    /**
     * Elapsed time is cut to whole seconds by integer division and compared strictly. A job
     * started 600.9 s ago gives 600, which is not over the 600 default.
     */
    fun isCronJobTooLong(startTime: Long?): Boolean {
        if (!isYoutrackHosted() || startTime == null) {
            return false
        }
        val dur = (System.currentTimeMillis() - startTime) / 1000
        return dur > getMinIntervalBetweenCronJobsForHostedYouTrack()
    }

    /**
     * A prevTime in the future counts as allowed rather than as a negative gap.
     */
    fun isNextCronJobAllowed(prevTime: Long?, minInterval: Int): Boolean {
        if (!isYoutrackHosted() || prevTime == null || prevTime > System.currentTimeMillis()) {
            return true
        }
        val delta = 10L // tolerance, in seconds
        val diff: Long = (System.currentTimeMillis() - prevTime) / 1000
        // The 10 s tolerance lowers the bar. With minInterval 60, a gap of 50 s is allowed and 49
        // s is not.
        val allowed = diff >= (minInterval - delta)
        if (!allowed && log.isTraceEnabled) {
            log.trace("The interval between two cron jobs is less than minimal accepted value: $diff")
        }
        return allowed
    }

    private fun isYoutrackHosted(): Boolean {
        // Boolean.getBoolean is true only when the property equals "true", ignoring case.
        return java.lang.Boolean.getBoolean("jetbrains.youtrack.hosted")
    }
}
