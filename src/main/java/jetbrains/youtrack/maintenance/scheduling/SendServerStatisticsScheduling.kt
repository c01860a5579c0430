/*
 * Sends server statistics on a cron schedule, but only when the statistics service allows
 * collection. The log line names the hosted domain or says standalone. A send failure is logged as
 * a warning instead of escaping to the scheduler.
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

@Service @LocalScoped
open class SendServerStatisticsScheduling : LocalCronScheduling() {
    @Autowired
    private lateinit var statService: StatisticsService

    @Autowired
    private lateinit var statisticsReporter: StatisticsReporter

    override val cron: String
        get() = System.getProperty(SERVER_STATISTICS_CRON_PARAMETER, DEFAULT_SERVER_STATISTICS_CRON_PARAMETER)

    override fun execute() {
        logger.info {
            if (ConfigurationUtil.isYoutrackHosted)
                "Start sending server statistics for hosted ${ConfigurationParameter.getParameter("domain")}"
            else
                "Start sending server statistics for standalone"
        }
        try {
            statisticsReporter.sendServerStat()
        } catch (e: Throwable) {
            logger.warn(e) { "Error during sending server statistics" }
        }
    }

    /**
     * A RuntimeException from the permission check counts as not allowed, so the run is skipped.
     */
    override fun shouldExecute() = try {
        statService.isAllowedToCollectStat
    } catch (e: RuntimeException) {
        false
    }

    companion object : KLogging() {
        /**
         * The minute is random but is picked only once by the lazy initializer; for example, 17
         * gives runs at 00:17, 05:17, 10:17, 15:17 and 20:17 every day.
         */
        private val DEFAULT_SERVER_STATISTICS_CRON_PARAMETER: String by lazy { "0 ${Random().nextInt(60)} 0/5 * * ?" }

        private val SERVER_STATISTICS_CRON_PARAMETER = "jetbrains.youtrack.statistics.server.cron"
    }
}
