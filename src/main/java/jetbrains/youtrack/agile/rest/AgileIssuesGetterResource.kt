package jetbrains.youtrack.agile.rest

import javax.ws.rs.POST

import jetbrains.charisma.main.findSecuredOrNull
import jetbrains.charisma.persistent.Issue
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Resource
import jetbrains.youtrack.agile.settings.Agile

/**
 * Sub-resource of one agile board: the given issues that the caller can find and may see, in the given order; the
 * others are dropped.
 */
class AgileIssuesGetterResource(val agile: Agile) : Resource<Entity> {
    @POST
    fun getIssues(issues: List<Issue>): List<Issue> = issues.mapNotNull { it.findSecuredOrNull<Issue>() }
}
