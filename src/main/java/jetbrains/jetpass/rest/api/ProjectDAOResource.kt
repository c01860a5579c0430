/*
 * Serves projects over REST under OAuth, building on a generic mutable DAO resource whose DAO is
 * the project DAO taken from the shared api object. At the root, it adds an archived filter to
 * listing, a lookup of the global project and a merge endpoint; the global and merge endpoints run
 * their DAO work inside restDAOAction with the request. Calls on a single project go through an
 * inner subresource built from a lazy resolver. That subresource offers links, a nested team
 * resource, an icon and removal of the organization, handing most of the work to separate closure
 * classes.
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest
import javax.ws.rs.DELETE
import javax.ws.rs.GET
import javax.ws.rs.NotFoundException
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.Context
import javax.ws.rs.core.Response

import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.dao.api.security.ProjectDAO
import jetbrains.jetpass.dao.dnq.api.security.JetPassProjectDAO
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.rest.api.metadata.RootResourceMetaData
import jetbrains.jetpass.rest.api.resource.MutableDAOResource
import jetbrains.jetpass.rest.api.resource.addQueryParam
import jetbrains.jetpass.rest.api.resource.daoAction
import jetbrains.jetpass.rest.api.resource.get
import jetbrains.jetpass.rest.api.resource.restDAOAction
import jetbrains.jetpass.rest.dto.ProjectJSON
import jetbrains.jetpass.sequence.Sequence

@Path("/projects")
@OAuth
class ProjectDAOResource : MutableDAOResource<Project, ProjectJSON, ProjectDAO>() {

    /**
     * The getter narrows the type to JetPassProjectDAO and reads it from api on every access
     * rather than caching it.
     */
    override val dao: JetPassProjectDAO
        get() = api.jetPassProjectDAO

    /**
     * Extends the inherited metadata so that the list method advertises the same archived
     * parameter that getAll reads from the request.
     */
    override fun getMetaData(): RootResourceMetaData = super.getMetaData().apply {
        getAllMethod.addQueryParam(ARCHIVED_PARAM)
    }

    override fun ProjectDAO.getAll(request: HttpServletRequest): Sequence<Project> = getAllItems(request[ARCHIVED_PARAM])

    @GET @Path("/global") @Produces("application/json;charset=UTF-8")
    fun getGlobal(@Context request: HttpServletRequest): ProjectJSON = restDAOAction<Project, ProjectJSON>(request) {
        // A null global project is reported as not found rather than returned as empty JSON.
        dao.global ?: throw NotFoundException("Access to the Global project is restricted")
    }

    @POST @Path("/merge") @Produces("application/json;charset=UTF-8")
    fun merge(@Context request: HttpServletRequest, @QueryParam("key") key: String?, @QueryParam("name") name: String?,
              @QueryParam("description") description: String?, @QueryParam("archived") archived: Boolean?,
              @QueryParam("owner") ownerId: String?, @QueryParam("organization") organizationId: String?,
              projects: Array<ProjectJSON>): ProjectJSON =
            restDAOAction<Project, ProjectJSON>(request) {
                // The projects in the request body are merged using the query-parameter values;
                // owner and organization are looked up only when an id is given, and otherwise
                // null is passed.
                dao.merge(projects.asIterable(), key, name, description, archived,
                        ownerId?.let { api.userDAO[it] }, organizationId?.let { api.organizationDAO[it] })
            }


    /**
     * The key is not kept; only the resolver is, so the project is loaded when a subresource
     * method needs it.
     */
    override fun createEntitySubResource(key: String, resolve: () -> Project) = ProjectDAOEntitySubresource(resolve)

    @OAuth
    inner class ProjectDAOEntitySubresource(resolve: () -> Project) : MutableDAOEntitySubresource(resolve) {

        override val links: List<LinkDAOSubresource<out Any, out Any>> =
            listOf(ProjectDAOResourceProjectDAOEntitySubresourceLinksClosure(this@ProjectDAOResource, this@ProjectDAOEntitySubresource),
                    ProjectDAOResourceProjectDAOEntitySubresourceLinksClosure2(this@ProjectDAOResource, this@ProjectDAOEntitySubresource),
                    ProjectDAOResourceProjectDAOEntitySubresourceLinksClosure3(this@ProjectDAOEntitySubresource))

        // Each call builds a new team resource and copies this resource's providers into it before
        // creating the team subresource bound to this project.
        @Path("/team") fun getTeam(): ProjectTeamDAOResource.ProjectTeamDAOEntitySubresource = ProjectTeamDAOResource().apply {
            providers = this@ProjectDAOResource.providers
        }.ProjectTeamDAOEntitySubresource(ProjectDAOResourceProjectDAOEntitySubresourceGetTeamClosure2(this))

        @Path("/icon") @GET @Produces("*/*")
        fun getIcon(@QueryParam("size") size: Int?, @QueryParam("dpr") dpr: Double?,
                    @QueryParam("default") requiredDefault: Boolean?, @Context request: HttpServletRequest): Response {
            // The project is resolved as root, so loading it for the icon does not depend on the
            // caller's own access.
            val project = hubPrincipalManager.runAsRoot(resolveEntity)
            return daoAction(ProjectDAOResourceProjectDAOEntitySubresourceGetIconClosure(this@ProjectDAOResource, project, requiredDefault, size))
        }

        @Path("/organization") @DELETE @Produces("application/json;charset=UTF-8")
        fun clearOrganization(@Context request: HttpServletRequest): Response {
            return daoAction(ProjectDAOResourceProjectDAOEntitySubresourceClearOrganizationClosure(this@ProjectDAOResource, this))
        }
    }
}
