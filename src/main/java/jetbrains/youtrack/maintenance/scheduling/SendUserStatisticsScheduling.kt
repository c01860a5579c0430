/*
 * Sends user statistics on a schedule that a system property can override. The cron getter picks
 * the schedule, and shouldExecute gates each run on whether statistics collection is allowed.
 * execute hands the actual sending to StatisticsReporter and logs any failure rather than letting
 * it propagate.
 */
package jetbrains.youtrack.maintenance.scheduling

import jetbrains.charisma.main.config.ConfigurationParameter
import jetbrains.charisma.main.config.ConfigurationUtil
import jetbrains.youtrack.api.statistics.StatisticsService
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.maintenance.statisics.StatisticsReporter
import jetbrains.youtrack.scheduling.LocalCronScheduling
import mu.KLogging
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service
import java.util.Random

@Service
@LocalScoped
open class SendUserStatisticsScheduling : LocalCronScheduling() {

    @Autowired
    private lateinit var statService: StatisticsService

    @Autowired
    private lateinit var statisticsReporter: StatisticsReporter

    companion object : KLogging() {
        private const val USER_STATISTICS_CRON_PARAMETER = "jetbrains.youtrack.statistics.user.cron"

        /**
         * Quartz-style expression: second 0, a random minute from 0 to 59, every second hour from
         * midnight. Because it is lazy in the companion, the minute is drawn once per process and
         * stays fixed after that.
         */
        private val DEFAULT_USER_STATISTICS_CRON_PARAMETER: String by lazy {
            "0 ${Random().nextInt(60)} 0/2 * * ?"
        }
    }

    override val cron: String get() {
        return System.getProperty(USER_STATISTICS_CRON_PARAMETER, DEFAULT_USER_STATISTICS_CRON_PARAMETER)
    }

    override fun execute() {
        logger.info { "Start sending ${if (ConfigurationUtil.isYoutrackHosted) "user statistics for hosted ${ConfigurationParameter.getParameter("domain")}" else "user statistics for standalone"}" }

        try {
            statisticsReporter.sendUsersStat()
        } catch (e: Throwable) {
            logger.warn(e) { "Error during sending user statistics" }
        }
    }

    override fun shouldExecute() = try {
        statService.isAllowedToCollectStat
    } catch (e: RuntimeException) {
        false
    }
}
