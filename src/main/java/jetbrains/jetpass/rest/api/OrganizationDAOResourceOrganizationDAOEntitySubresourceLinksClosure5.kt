/*
 * Builds the link subresource for an organization's project teams. Listing reads the
 * organization's teams, and children are keyed by id. Each add or remove calls the outer
 * resource's DAO with the organization id and the team id, and no request parameters are read.
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest

import jetbrains.jetpass.api.authority.ProjectTeam
import jetbrains.jetpass.api.security.Organization
import jetbrains.jetpass.dao.api.security.OrganizationDAO
import jetbrains.jetpass.rest.api.resource.DAOResource
import jetbrains.jetpass.rest.api.resource.LinkDAO
import jetbrains.jetpass.rest.dto.OrganizationJSON
import jetbrains.jetpass.rest.dto.ProjectTeamJSON

fun OrganizationDAOResourceOrganizationDAOEntitySubresourceLinksClosure5(
    resource: OrganizationDAOResource,
    subresource: OrganizationDAOResource.OrganizationDAOEntitySubresource
) = with(subresource) { object : DAOResource<Organization, OrganizationJSON, OrganizationDAO>.DAOEntitySubresource.LinkDAOSubresource<ProjectTeam, ProjectTeamJSON>("Team") {
    override val linkDAO = object : LinkDAO<Organization, ProjectTeam, ProjectTeamJSON>() {
        // Listing returns the organization's teams unchanged.
        override fun Organization.getChildren(request: HttpServletRequest): Iterable<ProjectTeam> = teams
        override val ProjectTeam.childKey: String get() = id
        // Hands back the given team itself once addTeam has returned.
        override fun Organization.addChild(child: ProjectTeam, request: HttpServletRequest): ProjectTeam = child.also {
            resource.dao.addTeam(this.id, child.id)
        }

        // Unlike group removal, this passes no extra flag from the request.
        override fun Organization.removeChild(child: ProjectTeam, request: HttpServletRequest) {
            resource.dao.removeTeam(this.id, child.id)
        }
    }

}}
