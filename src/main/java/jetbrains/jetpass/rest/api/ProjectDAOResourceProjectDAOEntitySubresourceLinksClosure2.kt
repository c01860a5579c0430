/*
 * Builds the "Team" link subresource for a project, with a second argument of true, and adds a GET
 * /whole endpoint. Every team handed out is wrapped in FilteringTeam with the current request.
 * This covers listing, lookup by key, add and the whole team. Teams are keyed by their role's id
 * and are read or created through the outer resource's DAO. Unlinking always ends in
 * DAOResource.UNSUPPORTED.
 */
package jetbrains.jetpass.rest.api

import javax.ws.rs.GET
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.core.Context
import javax.servlet.http.HttpServletRequest

import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.api.security.Team
import jetbrains.jetpass.dao.api.security.ProjectDAO
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.rest.api.resource.DAOResource
import jetbrains.jetpass.rest.api.resource.LinkDAO
import jetbrains.jetpass.rest.api.resource.restDAOAction
import jetbrains.jetpass.rest.dto.ProjectJSON
import jetbrains.jetpass.rest.dto.TeamJSON
import jetbrains.jetpass.sequence.Sequence

internal fun ProjectDAOResourceProjectDAOEntitySubresourceLinksClosure2(
    outer: ProjectDAOResource,
    subresource: ProjectDAOResource.ProjectDAOEntitySubresource
) = with(subresource) { object : DAOResource<Project, ProjectJSON, ProjectDAO>.DAOEntitySubresource.LinkDAOSubresource<Team, TeamJSON>("Team", true) {
    override val linkDAO = object : LinkDAO<Project, Team, TeamJSON>() {

        override fun Project.getChildren(request: HttpServletRequest): Sequence<FilteringTeam> {
            return outer.dao.getTeams(id).map { FilteringTeam(it, request) }
        }

        override fun Project.findChild(childKey: String, request: HttpServletRequest): Team? {
            // Looks the team up by project id and child key, which is the role id set by childKey
            // below.
            return FilteringTeam(outer.dao.getTeam(id, childKey), request)
        }

        override val Team.childKey get() = role.id

        // The DAO creates the team from the given child; the returned team is wrapped, not the
        // passed-in object.
        override fun Project.addChild(child: Team, request: HttpServletRequest): FilteringTeam {
            return FilteringTeam(outer.dao.addTeam(this.id, child), request)
        }

        // Teams cannot be unlinked from a project
        override fun Project.removeChild(child: Team, request: HttpServletRequest): Nothing = DAOResource.UNSUPPORTED()
    }

    @GET
    @Path("/whole")
    @OAuth
    @Produces("application/json;charset=UTF-8")
    fun getWhole(@Context request: HttpServletRequest): TeamJSON {
        // restDAOAction runs this block for the request. The project is resolved inside the block,
        // its whole team is fetched by project id, and the team is wrapped for the response.
        return request.restDAOAction {
            val project = subresource.resolveEntity()
            val team = outer.dao.getWholeTeam(project.id)
            FilteringTeam(team, request)
        }
    }
}}
