/*
 * Builds the link subresource that lists, adds and removes an organization's users.
 * with(subresource) supplies the outer instance that the inner LinkDAOSubresource class requires.
 * Each link change goes straight to the outer resource's DAO, using the organization id and the
 * user id.
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest

import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.security.Organization
import jetbrains.jetpass.dao.api.security.OrganizationDAO
import jetbrains.jetpass.rest.api.resource.DAOResource
import jetbrains.jetpass.rest.api.resource.LinkDAO
import jetbrains.jetpass.rest.dto.OrganizationJSON
import jetbrains.jetpass.rest.dto.UserJSON

fun OrganizationDAOResourceOrganizationDAOEntitySubresourceLinksClosure3(
    resource: OrganizationDAOResource,
    subresource: OrganizationDAOResource.OrganizationDAOEntitySubresource
) = with(subresource) { object : DAOResource<Organization, OrganizationJSON, OrganizationDAO>.DAOEntitySubresource.LinkDAOSubresource<User, UserJSON>("User") {
    override val linkDAO = object : LinkDAO<Organization, User, UserJSON>() {
        // Listing takes the organization's users as they are, without filtering.
        override fun Organization.getChildren(request: HttpServletRequest): Iterable<User> = users
        // Children are matched by their id.
        override val User.childKey: String get() = id
        // Returns the same child after the DAO call, so a failing addUser throws before anything
        // is returned.
        override fun Organization.addChild(child: User, request: HttpServletRequest): User = child.also {
            resource.dao.addUser(this.id, child.id)
        }

        // The request is not consulted when unlinking a user.
        override fun Organization.removeChild(child: User, request: HttpServletRequest) {
            resource.dao.removeUser(this.id, child.id)
        }
    }

}}
