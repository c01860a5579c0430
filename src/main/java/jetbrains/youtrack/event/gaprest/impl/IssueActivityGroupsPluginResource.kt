/*
 * Serves an issue's activity groups under the path activityGroups. invoke takes the requested
 * activity types and an event selector for the issue, then fetches direct event merges from
 * eventMergeSource. It keeps only the merges worth showing, wraps each as an ActivityItemGroup and
 * returns them in a SimpleActivityGroupResource.
 */
package jetbrains.youtrack.event.gaprest.impl

import jetbrains.charisma.persistent.Issue
import jetbrains.charisma.plugin.PluginResource
import jetbrains.youtrack.event.category.categorizer
import jetbrains.youtrack.event.source.eventMergeSource
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.filters.gapRequest
import org.springframework.stereotype.Service

@Service
@RestInternal
class IssueActivityGroupsPluginResource : ActivityParamExtractable, PluginResource<Issue> {
    override val path: String = "activityGroups"

    override fun invoke(item: Issue): Any {
        val gapRequest = gapRequest
        // This is null when there is no current request, and the null is passed on to
        // getDirectEventMerges as the activity types.
        val activityTypes = gapRequest?.getRequestedParams(ACTIVITY_TYPES_PARAM)
        val selector = extractEventSelector(item.entity)
        val default = categorizer.defaultCategory

        // keep only merges that contain at least one visible event outside the default category
        val activities = eventMergeSource.getDirectEventMerges(selector, activityTypes)
                .filter { group ->
                    group.cumulativeProxyEvents
                            .any { it.category != default && it.isVisible }
                }
                .map { ActivityItemGroup(it) }

        return SimpleActivityGroupResource(activities.toList())
    }

    companion object {
        private val ACTIVITY_TYPES_PARAM = "activityTypes"
    }
}
