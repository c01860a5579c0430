/*
 * Sums feature usage per server and per user id in periods. The first increment stamps a period's
 * start time. A drop method hands back the current counters with that start time, swaps in empty
 * ones and restarts the clock. Increments made after the swap go to the new counters.
 */
package jetbrains.youtrack.maintenance.statisics

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

import jetbrains.youtrack.api.statistics.CountersIncrementer
import jetbrains.youtrack.api.statistics.StatisticsFeatureDescription
import jetbrains.youtrack.core.annotations.LocalScoped

import mu.KLogging

import org.springframework.stereotype.Service

@Service("countersIncrementer")
@LocalScoped
class CountersIncrementerImpl : CountersIncrementer, IncrementalStatisticsProvider {
    companion object : KLogging()

    /**
     * These fields are volatile so that other threads see a reference swapped in by the drop
     * methods.
     */
    @Volatile
    private var instanceFeatureUsage = FeatureUsagesCounter()
    @Volatile
    private var usersFeaturesUsageCounters: ConcurrentMap<String, FeatureUsagesCounter> = ConcurrentHashMap()
    /**
     * -1 means no increment has happened yet. After the first drop, these fields always hold a
     * real timestamp.
     */
    @Volatile
    private var serverStatPeriodCalculationStart = -1L
    @Volatile
    private var usersStatPeriodCalculationStart = -1L

    override fun incForUser(feature: StatisticsFeatureDescription, value: Long, hubUserId: String): Long {
        // Each period start is set on its own, so a user increment can start the server period
        // even though it adds nothing to the server counters.
        if (serverStatPeriodCalculationStart == -1L) {
            serverStatPeriodCalculationStart = System.currentTimeMillis()
        }
        if (usersStatPeriodCalculationStart == -1L) {
            usersStatPeriodCalculationStart = System.currentTimeMillis()
        }
        val counter = getCounter(hubUserId)
        logger.trace { "Incremented user feature counter $feature" }
        return counter.inc(feature, value)
    }

    override fun incForServer(feature: StatisticsFeatureDescription, count: Long): Long {
        if (serverStatPeriodCalculationStart == -1L) {
            // A server increment starts both periods together, but only while the server period is
            // unset.
            serverStatPeriodCalculationStart = System.currentTimeMillis()
            usersStatPeriodCalculationStart = System.currentTimeMillis()
        }
        return instanceFeatureUsage.inc(feature, count)
    }

    /**
     * Each id gets its own counter on first use. Later calls reuse it until the map is swapped
     * out.
     */
    private fun getCounter(ringUserId: String): FeatureUsagesCounter {
        return usersFeaturesUsageCounters.getOrPut(ringUserId) {
            FeatureUsagesCounter()
        }
    }

    override fun dropAndGetServerCounters(): Pair<Long, FeatureUsagesCounter> {
        // The old reference is taken before the replacement, so the returned counter holds
        // everything added so far in the period.
        val data = instanceFeatureUsage
        instanceFeatureUsage = FeatureUsagesCounter()
        val result: Pair<Long, FeatureUsagesCounter> = Pair(serverStatPeriodCalculationStart, data)
        // The next period starts at the moment of the drop, even if no increment follows.
        serverStatPeriodCalculationStart = System.currentTimeMillis()
        return result
    }

    override fun dropAndGetUserCounters(): Pair<Long, Map<String, FeatureUsagesCounter>> {
        // The caller takes the whole old per-user map, and new increments fill a fresh one.
        val data: MutableMap<String, FeatureUsagesCounter> = usersFeaturesUsageCounters
        usersFeaturesUsageCounters = ConcurrentHashMap()
        val result: Pair<Long, MutableMap<String, FeatureUsagesCounter>> = Pair(usersStatPeriodCalculationStart, data)
        usersStatPeriodCalculationStart = System.currentTimeMillis()
        return result
    }
}
