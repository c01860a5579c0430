/*
 * A read-and-reset source of feature-usage counters, keyed by String and server-wide, each paired
 * with a Long.
 */
package jetbrains.youtrack.maintenance.statisics

import kotlin.Pair

interface IncrementalStatisticsProvider {
    fun dropAndGetUserCounters(): Pair<Long, Map<String, FeatureUsagesCounter>>
    fun dropAndGetServerCounters(): Pair<Long, FeatureUsagesCounter>
}
