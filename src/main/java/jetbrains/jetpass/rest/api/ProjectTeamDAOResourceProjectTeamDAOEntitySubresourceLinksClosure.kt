/*
 * Builds the Group link of a team subresource; with(subresource) supplies the outer instance that
 * the inner LinkDAOSubresource needs. Its LinkDAO lists, adds and removes a team's groups through
 * the project team DAO of the given resource, keying each group by its id.
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest

import jetbrains.jetpass.api.authority.ProjectTeam
import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.dao.api.authority.ProjectTeamDAO
import jetbrains.jetpass.rest.api.resource.DAOResource
import jetbrains.jetpass.rest.api.resource.LinkDAO
import jetbrains.jetpass.rest.api.resource.get
import jetbrains.jetpass.rest.dto.ProjectTeamJSON
import jetbrains.jetpass.rest.dto.UserGroupJSON

/**
 * The groups of a team; a group is removed with its users, unless the keepUsers parameter keeps
 * them in the team.
 */
internal fun ProjectTeamDAOResourceProjectTeamDAOEntitySubresourceLinksClosure(resource: ProjectTeamDAOResource, subresource: ProjectTeamDAOResource.ProjectTeamDAOEntitySubresource) = with(subresource) { object : DAOResource<ProjectTeam, ProjectTeamJSON, ProjectTeamDAO>.DAOEntitySubresource.LinkDAOSubresource<UserGroup, UserGroupJSON>("Group") {
    override val linkDAO = object : LinkDAO<ProjectTeam, UserGroup, UserGroupJSON>() {
        // A team without groups lists nothing rather than failing.
        override fun ProjectTeam.getChildren(request: HttpServletRequest): Iterable<UserGroup> = groups ?: emptyList()

        override val UserGroup.childKey: String get() = id

        // The team and group ids go to includeGroup, whose result is returned as the added child.
        override fun ProjectTeam.addChild(child: UserGroup, request: HttpServletRequest): UserGroup = resource.dao.includeGroup(id, child.id)

        override fun ProjectTeam.removeChild(child: UserGroup, request: HttpServletRequest) {
            // The request's KEEP_USERS value is passed through to removeGroup.
            resource.dao.removeGroup(id, child.id, request[KEEP_USERS])
        }
    }
}}
