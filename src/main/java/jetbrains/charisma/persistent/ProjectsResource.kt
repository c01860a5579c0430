package jetbrains.charisma.persistent

import javax.ws.rs.Path
import javax.ws.rs.PathParam
import jetbrains.charisma.plugin.PluginResource
import jetbrains.charisma.plugin.hostOf
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.gaprest.util.AdditionalResource
import org.springframework.beans.factory.annotation.Autowired

/**
 * `admin/projects/{id}` (entity id or short name): the project, if the caller may read it, with the paths of its
 * plugins (articles, time tracking settings, VCS changes processors ...).
 */
@Path("admin/projects")
class ProjectsResource : AdditionalResource {
    @Autowired(required = false)
    private var plugins: List<PluginResource<Project>> = emptyList()

    @Path("{id}")
    fun getProject(@PathParam("id") id: String) = hostOf(Project::class.java, XdProject.entityType, id, XdProject.findByKey(id), plugins)
}
