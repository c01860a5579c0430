/*
 * Serves an issue's activities under the path activities by wrapping the issue's entity in a
 * ContainerActivitiesResource. Unlike the page and group resources, it reads no request parameters
 * itself.
 */
package jetbrains.youtrack.event.gaprest.impl

import jetbrains.charisma.persistent.Issue
import jetbrains.charisma.plugin.PluginResource
import jetbrains.youtrack.api.rest.RestPublic
import org.springframework.stereotype.Component

@Component
@RestPublic
open class IssueActivitiesPluginResource : ActivityParamExtractable, PluginResource<Issue> {
    override val path = "activities"

    override fun invoke(item: Issue): ContainerActivitiesResource {
        val entity = item.entity
        return ContainerActivitiesResource(entity)
    }
}
