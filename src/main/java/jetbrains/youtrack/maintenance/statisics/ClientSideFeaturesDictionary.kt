/*
 * Hands out one shared feature description for each non-blank category and action pair, creating
 * it on first request and caching it under the key "category#action". Once the cache holds more
 * than the limit, unknown pairs get null rather than a new entry.
 */
package jetbrains.youtrack.maintenance.statisics

import java.util.concurrent.ConcurrentHashMap

import jetbrains.youtrack.api.statistics.StatisticsFeatureDescription

import mu.KLogging

import org.springframework.stereotype.Service

/**
 * Class for storing registered client-side event's descriptions
 */
@Service
class ClientSideFeaturesDictionary {

    companion object : KLogging() {
        private const val CLIENT_SIDE_DESCRIPTORS_MAX_COUNT = 5000
    }

    private val dictionary = ConcurrentHashMap<String, StatisticsFeatureDescription>()

    fun getDescriptor(category: String?, action: String?): StatisticsFeatureDescription? {
        if (category.isNullOrBlank() || action.isNullOrBlank()) {
            logger.warn("Empty category or action name in client-side statistics event")
            return null
        }

        val id = "${category}#${action}"
        var descriptor = dictionary[id]
        if (descriptor == null) {
            // The check uses ">", so with exactly 5000 cached entries one more id is still added.
            if (dictionary.size > CLIENT_SIDE_DESCRIPTORS_MAX_COUNT) {
                logger.error("Cannot add register client feature statistic descriptor $id because of threshold")
                return null
            }
            // Kotlin's getOrPut on a ConcurrentMap returns the value already stored, so callers
            // racing on one id get the same instance.
            descriptor = dictionary.getOrPut(id) { StatisticsFeatureDescription(category, action) }
        }
        return descriptor
    }
}
