/*
 * Exposes metrics about a Xodus entity store and its underlying environment through the Database
 * interface. Each getter reads a live value on every call from the store's statistics, its async
 * processor or its entity iterable cache, or from the environment's statistics, so nothing is
 * cached here.
 */
package jetbrains.jetpass.server.main

import jetbrains.exodus.entitystore.PersistentEntityStoreImpl
import jetbrains.exodus.entitystore.PersistentEntityStoreStatistics
import jetbrains.exodus.env.Environment
import jetbrains.exodus.env.EnvironmentStatistics
import jetbrains.jetpass.api.metrics.Database

class DatabaseMetrics(private val database: PersistentEntityStoreImpl,
                      private val persistentDatabaseEnvironment: Environment) : Database {

    override fun getLocation(): String
        = database.location

    override fun getDataSize(): Long {
        // Reports the total of the environment's DISK_USAGE statistic, which covers the whole
        // environment rather than one store.
        return persistentDatabaseEnvironment.statistics.getStatisticsItem(EnvironmentStatistics.Type.DISK_USAGE).getTotal()
    }

    // The text index size is not tracked
    override fun getTextIndexSize(): Long {
        // Returns -1 as a sentinel value instead of a size.
        return -1
    }

    override fun getBlobsSize(): Long {
        // Blob disk usage comes from the entity store's own statistics, not from the environment.
        return database.statistics.getStatisticsItem(PersistentEntityStoreStatistics.Type.BLOBS_DISK_USAGE).getTotal()
    }

    override fun getBackgroundThreadsCount(): Int {
        // Reports the number of threads configured on the store's async processor, not how many
        // are busy.
        return database.asyncProcessor.threadCount
    }


    override fun getPendingJobsCount(): Int {
        return database.asyncProcessor.pendingJobs()
    }

    /**
     * Reports the number of entries held in the entity iterable cache.
     */
    override fun getEntityIterableCacheSize(): Int {
        return database.entityIterableCache.count()
    }

    override fun getEntityIterableCacheHitRate(): Double {
        return database.entityIterableCache.hitRate()
    }

    override fun getTransactionsCount(): Long {
        // Reports the TRANSACTIONS statistic's running total, while getTransactionsPerSecond reads
        // the mean of the same item.
        return persistentDatabaseEnvironment.statistics.getStatisticsItem(EnvironmentStatistics.Type.TRANSACTIONS).getTotal()
    }

    override fun getTransactionsPerSecond(): Double {
        return persistentDatabaseEnvironment.statistics.getStatisticsItem(EnvironmentStatistics.Type.TRANSACTIONS).getMean()
    }
}
