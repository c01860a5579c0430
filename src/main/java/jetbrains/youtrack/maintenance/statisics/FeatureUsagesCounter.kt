/*
 * Keeps a running total for each feature description and renders the totals as one
 * semicolon-separated string of category:action=count pairs.
 */
package jetbrains.youtrack.maintenance.statisics

import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

import jetbrains.youtrack.api.statistics.StatisticsFeatureDescription

class FeatureUsagesCounter {
    private val data = ConcurrentHashMap<StatisticsFeatureDescription, AtomicLong>()

    fun inc(feature: StatisticsFeatureDescription, count: Long): Long {
        // The first call stores its count as the initial total. Later calls add to the existing
        // AtomicLong.
        val al: AtomicLong? = data.putIfAbsent(feature, AtomicLong(count))
        return if (al == null) count else al.addAndGet(count)
    }

    fun toFormUrlEncodedData(): String {
        val map = HashMap<String, HashMap<String, Long>>()

        data.forEach { (key, value) ->
            val category = map.getOrPut(key.category) { HashMap() }
            category[key.featureName] = value.get()
        }

        // For example, category c with x=3 and y=1 gives "c:x=3;c:y=1". The order follows HashMap
        // iteration, not insertion.
        return map.entries.joinToString(";") { (category, features) ->
            features.entries.joinToString(";") { (action, clicks) ->
                "$category:$action=$clicks"
            }
        }
    }
}
