/*
 * Every hour, outside test mode, reads the license checker's disk space value and asks disk space
 * management to invalidate its data unless that value equals Int.MAX_VALUE.
 */
package jetbrains.youtrack.maintenance.scheduling

import jetbrains.charisma.main.config.ConfigurationUtil
import jetbrains.charisma.maintenance.DiskSpaceManagement
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.license.CharismaLicenseChecker
import jetbrains.youtrack.license.charismaLicenseChecker
import jetbrains.youtrack.scheduling.LocalCronScheduling
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service
@LocalScoped
class InvalidateStorageScheduling : LocalCronScheduling() {
    @Autowired
    private lateinit var diskSpaceManagement: DiskSpaceManagement

    override val cron get() = "0 0 * * * ?"

    override fun execute() {
        if (!ConfigurationUtil.isTestMode) {
            // Read while holding the monitor of the charismaLicenseChecker instance, so the read
            // does not interleave with other code that synchronizes on that object.
            val diskSpace = synchronized(charismaLicenseChecker) {
                CharismaLicenseChecker.diskSpace
            }
            if (diskSpace != Int.MAX_VALUE) {
                diskSpaceManagement.invalidate()
            }
        }
    }
}
