/*
 * Periodically asks the update checker to look for a newer release on non-hosted installations,
 * and skips the check when the checker reports that none is required.
 */
package jetbrains.youtrack.maintenance.scheduling

import jetbrains.charisma.main.config.ConfigurationUtil
import jetbrains.youtrack.api.misc.UpdateChecker
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.scheduling.LocalCronScheduling
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service @LocalScoped
class CheckForUpdateScheduling : LocalCronScheduling() {
    override val cron = CRON_EXPRESSION

    companion object {
        /**
         * Read once when the class loads; the default fires at 23:03:00 on every fifth day of the
         * month, starting on day 1.
         */
        private val CRON_EXPRESSION = System.getProperty("youtrack.scheduling.checkForUpdateCron", "0 3 23 1/5 * ?")
    }

    @Autowired
    private lateinit var updateChecker: UpdateChecker

    override fun shouldSchedule() = !ConfigurationUtil.isYoutrackHosted

    override fun execute() {
        if (updateChecker.isUpdateCheckRequired) {
            updateChecker.checkForUpdate()
        }
    }

}
