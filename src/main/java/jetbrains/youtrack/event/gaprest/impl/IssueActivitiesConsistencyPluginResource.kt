/*
 * Registered as a Spring service, it adds an activitiesConsistency path to issue resources. Each
 * call answers with a consistency resource built from the issue's entity.
 */
package jetbrains.youtrack.event.gaprest.impl

import jetbrains.charisma.persistent.Issue
import jetbrains.charisma.plugin.PluginResource
import jetbrains.youtrack.gaprest.RestInternal
import org.springframework.stereotype.Service

@Service
@RestInternal
public open class IssueActivitiesConsistencyPluginResource : PluginResource<Issue> {
    override val path: String = "activitiesConsistency"

    /**
     * A new resource is created on every call, and nothing is kept between issues.
     */
    override fun invoke(item: Issue): Any {
        return ActivityConsistencyResource(item.xdEntity)
    }
}
