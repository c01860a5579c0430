/*
 * Telemetry is a singleton REST entity that reports runtime, database, cache and host figures for
 * the running instance. Most properties are getters, so each read queries the JVM,
 * persistentEntityStore or a manager at that moment. The exceptions are the two thread counts,
 * which are captured once in init when the object is built. Values about the host machine go
 * through standaloneOnly and become null on hosted instances. Reads are allowed only for users
 * with ADMIN_READ_APP, and TelemetryResource builds a fresh instance for every GET.
 */
package jetbrains.youtrack.maintenance.rest

import java.io.File

import jetbrains.charisma.main.config.ConfigurationParameter
import jetbrains.charisma.main.config.ConfigurationUtil
import jetbrains.charisma.maintenance.MaintenanceUtil
import jetbrains.charisma.persistent.diskSpaceManagement
import jetbrains.charisma.persistent.textIndexManager
import jetbrains.charisma.persistent.xdApplicationMetaData
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.exodus.core.execution.MultiThreadDelegatingJobProcessor
import jetbrains.exodus.env.EnvironmentStatistics
import jetbrains.mps.webr.runtime.servlet.MainServlet
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.persistent.persistentEntityStore
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.util.SingletonEntity
import jetbrains.youtrack.maintenance.applicationStatus

import org.joda.time.Period
import org.joda.time.format.PeriodFormat

@RestPublic
open class Telemetry : SingletonEntity() {
    val availableProcessors: Int?
        get() = standaloneOnly {
            Runtime.getRuntime().availableProcessors()
        }

    val availableMemory: String?
        get() = standaloneOnly {
            MaintenanceUtil.formatMemorySize(Runtime.getRuntime().maxMemory())
        }

    val allocatedMemory: String?
        get() = standaloneOnly {
            MaintenanceUtil.formatMemorySize(Runtime.getRuntime().totalMemory())
        }

    val usedMemory: String?
        get() = standaloneOnly {
            // Used heap is what has been allocated minus what is still free; for example, 512 MB
            // allocated with 200 MB free reports 312 MB.
            MaintenanceUtil.formatMemorySize(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())
        }

    val uptime: String
        get() {
            // The wording of the period, such as its unit names, follows the application's
            // configured locale from xdApplicationMetaData.
            val formatter = PeriodFormat.wordBased(xdApplicationMetaData.locale)
            return formatter.print(Period(applicationStatus.uptime))
        }

    val startedTime: Long
        get() = applicationStatus.startTime

    val databaseBackgroundThreads: Int
        get() = persistentEntityStore.getAsyncProcessor().threadCount

    val pendingAsyncJobs: Int
        get() = persistentEntityStore.getAsyncProcessor().pendingJobs()

    val cachedResultsCountInDBQueriesCache: Int
        get() = persistentEntityStore.getEntityIterableCache().count()

    val databaseQueriesCacheHitRate: String
        get() = MaintenanceUtil.formatFractionInPercents(persistentEntityStore.getEntityIterableCache().hitRate())

    val blobStringsCacheHitRate: String
        get() = MaintenanceUtil.formatFractionInPercents(persistentEntityStore.getBlobVault().getStringContentCacheHitRate())

    /**
     * This is the running total from the environment's TRANSACTIONS statistic;
     * transactionsPerSecond below reads the mean of the same item.
     */
    val totalTransactions: Long
        get() = persistentEntityStore
                .getEnvironment()
                .statistics
                .getStatisticsItem(EnvironmentStatistics.Type.TRANSACTIONS)
                .getTotal()

    val transactionsPerSecond: String
        get() = MaintenanceUtil.formatFraction(
                persistentEntityStore
                        .getEnvironment()
                        .statistics
                        .getStatisticsItem(EnvironmentStatistics.Type.TRANSACTIONS)
                        .getMean()
        )

    val requestsPerSecond: String
        get() = MaintenanceUtil.formatFraction(MainServlet.getRequestsPerSecond())

    /**
     * This reads the DISK_USAGE statistic of the entity store environment, which differs from
     * fullDatabaseSize, whose figure comes from diskSpaceManagement.
     */
    val databaseSize: String
        get() = MaintenanceUtil.formatDiskSpace(
                persistentEntityStore
                        .getEnvironment()
                        .statistics
                        .getStatisticsItem(EnvironmentStatistics.Type.DISK_USAGE)
                        .getTotal()
        )

    /**
     * TelemetryResource calls diskSpaceManagement.invalidate() before building this object, so the
     * storage size is re-read for each request.
     */
    val fullDatabaseSize: String
        get() = MaintenanceUtil.formatDiskSpace(diskSpaceManagement.getStorageSize())

    val textIndexSize: String
        get() = MaintenanceUtil.formatDiskSpace(textIndexManager.getStoreSize())

    /**
     * A new OnlineUsers is created on every read of this property.
     */
    val onlineUsers: OnlineUsers
        get() = OnlineUsers()

    val installationFolder: String?
        get() = standaloneOnly {
            System.getProperty("jetbrains.youtrack.installation-dir")
        }

    val logsLocation: String?
        get() = standaloneOnly {
            // The parent of the log directory is reported, not the log directory itself.
            File(System.getProperty("jetbrains.youtrack.logDir")).getParent()
        }

    val databaseLocation: String?
        get() = standaloneOnly {
            // When the database.location parameter is not set, the path is built from the user's
            // home directory plus /teamsysdata.
            ConfigurationParameter.getParameter("database.location") ?: System.getProperty("user.home") + "/teamsysdata"
        }

    /**
     * Jobs is exposed only as an internal REST field and is freshly created on each read.
     */
    @RestInternal
    val jobs: Jobs
        get() = Jobs()

    override fun canAccess(): Boolean {
        return xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP)
    }

    /**
     * Unlike the getters above, these two counts are fixed when the constructor runs and do not
     * change afterwards.
     */
    final val reportCalculatorThreads: Int
    final val notificationAnalyzerThreads: Int

    init {
        // Each lookup casts the named bean to MultiThreadDelegatingJobProcessor, so a bean of
        // another type fails construction with a ClassCastException.
        val processor = ServiceLocator.getBean("reportJobProcessor") as MultiThreadDelegatingJobProcessor
        this.reportCalculatorThreads = processor.threadCount

        val analyzerProcessor = ServiceLocator.getBean("notifyingAnalyzerJobProcessor") as MultiThreadDelegatingJobProcessor
        this.notificationAnalyzerThreads = analyzerProcessor.threadCount
    }

    // Values describing the host are hidden on hosted instances
    private fun <T> standaloneOnly(value: () -> T?): T? {
        // The lambda is evaluated only on standalone instances, so the JVM and system-property
        // reads never run when hosted.
        return if (ConfigurationUtil.isYoutrackHosted()) null else value()
    }
}
