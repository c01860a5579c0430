package jetbrains.charisma.persistent

import javax.ws.rs.Path
import javax.ws.rs.PathParam
import jetbrains.charisma.plugin.PluginResource
import jetbrains.charisma.plugin.hostOf
import jetbrains.youtrack.api.service.issueByIdProvider
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.gaprest.util.AdditionalResource
import org.springframework.beans.factory.annotation.Autowired

/**
 * `issues/{id}` (readable id or entity id): the issue, if the caller may read it, with the paths of its plugins
 * (activities, sprints, VCS changes ...).
 */
@Path("issues")
class IssuesResource : AdditionalResource {
    @Autowired(required = false)
    private var plugins: List<PluginResource<Issue>> = emptyList()

    @Path("{id}")
    fun getIssue(@PathParam("id") id: String) = hostOf(Issue::class.java, XdIssue.entityType, id, issueByIdProvider.getIssueById(id), plugins)
}
