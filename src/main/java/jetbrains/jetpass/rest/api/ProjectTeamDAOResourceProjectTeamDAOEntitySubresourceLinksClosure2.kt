/*
 * Builds the "OwnUser" link for one project team entity. Listing reads the team's ownUsers, keyed
 * by user id. Adding or removing a user calls the outer resource's project team DAO with the team
 * id and the user id. Both the resource and its entity subresource are passed in, because the link
 * object is created inside the subresource's scope but needs the resource's DAO.
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest

import jetbrains.jetpass.api.authority.ProjectTeam
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.dao.api.authority.ProjectTeamDAO
import jetbrains.jetpass.rest.api.resource.DAOResource
import jetbrains.jetpass.rest.api.resource.LinkDAO
import jetbrains.jetpass.rest.dto.ProjectTeamJSON
import jetbrains.jetpass.rest.dto.UserJSON

/**
 * The users put in a team directly (not through its groups), under "ownUsers".
 */
internal fun ProjectTeamDAOResourceProjectTeamDAOEntitySubresourceLinksClosure2(resource: ProjectTeamDAOResource, subresource: ProjectTeamDAOResource.ProjectTeamDAOEntitySubresource) = with(subresource) { object : DAOResource<ProjectTeam, ProjectTeamJSON, ProjectTeamDAO>.DAOEntitySubresource.LinkDAOSubresource<User, UserJSON>("OwnUser") {
    override val itemsPropertyName = "ownUsers"

    override val linkDAO = object : LinkDAO<ProjectTeam, User, UserJSON>() {
        // A team whose ownUsers is null lists as empty rather than failing.
        override fun ProjectTeam.getChildren(request: HttpServletRequest): Iterable<User> = ownUsers ?: emptyList()

        override val User.childKey: String get() = id

        // Only the child's id reaches the DAO. The user that includeUser returns is the one the
        // link reports as added.
        override fun ProjectTeam.addChild(child: User, request: HttpServletRequest): User = resource.dao.includeUser(id, child.id)

        override fun ProjectTeam.removeChild(child: User, request: HttpServletRequest) {
            resource.dao.removeUser(id, child.id)
        }
    }
}}
