/*
 * Serves project teams at /projectteams through the generic mutable DAO resource. Each team
 * subresource gets two links, built by closure functions that take this resource and the
 * subresource as their outer objects.
 */
package jetbrains.jetpass.rest.api

import javax.ws.rs.Path

import jetbrains.jetpass.api.authority.ProjectTeam
import jetbrains.jetpass.dao.api.authority.ProjectTeamDAO
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.rest.api.resource.MutableDAOResource
import jetbrains.jetpass.rest.dto.ProjectTeamJSON

@Path("/projectteams")
@OAuth
class ProjectTeamDAOResource : MutableDAOResource<ProjectTeam, ProjectTeamJSON, ProjectTeamDAO>() {

    override val dao: ProjectTeamDAO get() = api.jetPassProjectTeamDAO

    /**
     * The key is unused; resolve fetches the team.
     */
    override fun createEntitySubResource(key: String, resolve: () -> ProjectTeam) = ProjectTeamDAOEntitySubresource(resolve)

    @OAuth
    inner class ProjectTeamDAOEntitySubresource(resolve: () -> ProjectTeam) : MutableDAOEntitySubresource(resolve) {
        // Both link objects are created anew for each subresource.
        override val links: List<LinkDAOSubresource<*, *>> = listOf(
            ProjectTeamDAOResourceProjectTeamDAOEntitySubresourceLinksClosure(this@ProjectTeamDAOResource, this),
            ProjectTeamDAOResourceProjectTeamDAOEntitySubresourceLinksClosure2(this@ProjectTeamDAOResource, this)
        )
    }
}
