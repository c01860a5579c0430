/*
 * Checks once a minute, if a system property enables it, whether the text index has grown too
 * large. Under one gigabyte it resets the counter. Above that, it compares index size with
 * database plus blob usage and checks the licence disk-space test. Early over-limit runs trigger
 * an index GC; later ones construct a ReindexJob and reset the counter.
 */
package jetbrains.youtrack.watchDog

import jetbrains.exodus.entitystore.PersistentEntityStoreStatistics.Type.BLOBS_DISK_USAGE
import jetbrains.exodus.env.EnvironmentStatistics.Type.DISK_USAGE
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.license.CharismaLicenseChecker
import jetbrains.youtrack.scheduling.LocalCronScheduling
import jetbrains.youtrack.textindex.async.ReindexJob
import jetbrains.youtrack.textindex.textIndexManagerImpl
import jetbrains.youtrack.config.persistentDataEnvironment
import jetbrains.youtrack.core.persistent.persistentEntityStore

import mu.KLogging

import org.springframework.stereotype.Service

@LocalScoped
@Service("textIndexSizeWatchDog")
class TextIndexSizeWatchDog : LocalCronScheduling() {

    companion object : KLogging()

    /**
     * Over-limit runs since the last reset; index growth over 1 GB that stays within database size
     * leaves it unchanged rather than zeroing it.
     */
    @Volatile
    var dangerousMinutes = 0

    /**
     * Random second, fixed per instance, firing every minute; 0.5 gives "30 * * * * ?".
     */
    override val cron: String by lazy { (Math.random() * 60).toInt().toString() + " * * * * ?" }

    override fun shouldSchedule() = TEXT_INDEX_SIZE_WATCHDOG_ENABLED

    override fun shouldExecute() = TEXT_INDEX_SIZE_WATCHDOG_ENABLED

    override fun execute() {
        val tim = textIndexManagerImpl

        val textIndexUsage = tim.environment.statistics.getStatisticsItem(DISK_USAGE).total
        if (textIndexUsage < GIGABYTE) { // check only if index size is over 1 GB
            dangerousMinutes = 0
        } else {
            val dbUsage = persistentDataEnvironment.statistics.getStatisticsItem(DISK_USAGE).total
            val blobsUsage = persistentEntityStore.statistics.getStatisticsItem(BLOBS_DISK_USAGE).total

            // compare text index size and database size
            if (textIndexUsage > dbUsage + blobsUsage || !CharismaLicenseChecker.isEnoughDiskSpace()) {
                logger.info { "Text index size = $textIndexUsage, database size = ${dbUsage + blobsUsage}, dangerous minutes = $dangerousMinutes" }
                // Increments before testing, so runs 1 to 15 try GC and the 16th constructs a
                // ReindexJob and restarts at 0.
                if (++dangerousMinutes in 1..15) {
                    logger.info { "Attempt to invoke text index GC..." }
                    tim.environment.gc()
                } else {
                    logger.info { "Queueing clearing of text index..." }
                    ReindexJob(tim)
                    dangerousMinutes = 0
                }
            }
            // Independent of the comparison above, so low disk space resets the counter whatever
            // its value.
            if (!CharismaLicenseChecker.isEnoughDiskSpace()) {
                logger.info { "Queueing clearing of text index..." }
                ReindexJob(tim)
                dangerousMinutes = 0
            }
        }
    }
}
