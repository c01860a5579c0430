/*
 * Serves a page of an issue's activities under the path activitiesPage by gathering the request's
 * parameters into an ActivityPageResource.
 */
package jetbrains.youtrack.event.gaprest.impl

import jetbrains.charisma.persistent.Issue
import jetbrains.charisma.plugin.PluginResource
import jetbrains.youtrack.gaprest.RestInternal
import org.springframework.stereotype.Service

@Service
@RestInternal
open class IssueActivitiesPagePluginResource : ActivityParamExtractable, PluginResource<Issue> {
    override val path: String = "activitiesPage"

    override fun invoke(item: Issue): Any {
        // The direction is read first because the cursor extraction below takes it as an argument.
        val reversed = extractReverseParam()
        val entity = item.entity
        val selector = extractEventSelector(entity)
        val cursor = extractCursorParam(reversed)
        val activity = extractActivityParam()
        return ActivityPageResource(selector, cursor, reversed, activity)
    }
}
