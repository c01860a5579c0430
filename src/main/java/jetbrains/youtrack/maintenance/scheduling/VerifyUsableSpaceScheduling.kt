/*
 * Once a minute, on installations that are neither hosted nor in test mode, records the database's
 * usable disk space. When that space is low and shrinking, it estimates how long until it runs out
 * and stores the estimate on the backup config. The samples kept in FreeDiskSpaceSamples feed both
 * the next estimate and renderBanner, which returns a low-space message when the latest sample is
 * under 500,000,000 bytes.
 */
package jetbrains.youtrack.maintenance.scheduling

import jetbrains.charisma.main.config.ConfigurationUtil
import jetbrains.charisma.persistent.isReadonly
import jetbrains.exodus.entitystore.PersistentEntityStore
import jetbrains.youtrack.config.SystemEventsBannerProvider
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.maintenance.Localization
import jetbrains.youtrack.persistent.backup.XdDatabaseBackupConfig
import jetbrains.youtrack.scheduling.LocalCronScheduling
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@LocalScoped
@Service
class VerifyUsableSpaceScheduling : LocalCronScheduling(), SystemEventsBannerProvider {

    @Autowired
    private lateinit var persistentEntityStore: PersistentEntityStore

    @Autowired
    private lateinit var freeDiskSpaceSamples: FreeDiskSpaceSamples

    override val cron = "0 * * * * ?"

    private val dbBackupConfig get() = XdDatabaseBackupConfig.get()

    override fun shouldSchedule(): Boolean = !ConfigurationUtil.isYoutrackHosted && !ConfigurationUtil.isTestMode

    override fun execute() {

        // In read-only mode nothing is written: the previous estimate is neither reset nor
        // updated, and no sample is recorded.
        if (isReadonly())
            return

        // Reset first, so the value stays 0 unless this run finds space below the threshold and
        // shrinking fast enough.
        dbBackupConfig.timeToExhaustDisk = 0 // clean up

        val freeSpace = persistentEntityStore.usableSpace
        if (freeSpace < 1000000000L) {
            /*  Free disk space is below the threshold: estimate how soon it will be exhausted
                if it keeps shrinking at the pace seen since the latest sample.
             */
            val latestSample = freeDiskSpaceSamples.getLatestSample()
            if (latestSample != null) {
                val latestFreeSpace = latestSample.second
                // Only a decrease since the latest sample gives an estimate; equal or growing
                // space leaves it at 0.
                if (latestFreeSpace > freeSpace) {
                    val timeNow = System.currentTimeMillis()
                    // expected time to exhaust disk at the current pace of free disk space shrinking
                    val timeToExhaustDisk = (timeNow - (latestSample.first as Number).toLong()).toDouble() * freeSpace / (latestFreeSpace - freeSpace)
                    // 8.64E07 ms is 24 hours, so longer estimates are not recorded.
                    if (timeToExhaustDisk < 8.64E07) { // in milliseconds
                        dbBackupConfig.timeToExhaustDisk = timeToExhaustDisk.toLong()
                    }
                }
            }
        }
        // Recorded on every writable run whatever the free space, so the next run compares against
        // this value.
        freeDiskSpaceSamples.addSample(freeSpace)
    }

    override fun renderBanner(): String? {
        val latestSample = freeDiskSpaceSamples.getLatestSample()
        return if (latestSample == null)
            null
        else {
            if ((latestSample.second as Number).toLong() < 500000000L)
                Localization.notEnoughDiskSpaceForDatabase()
            else
                null
        }
    }
}
