/*
 * Builds the "SourcedOrganizationRole" link for a user, listing the user's sourced organization
 * roles. The object expression is created inside `with(subresource)` so the inner
 * LinkDAOSubresource binds to that entity subresource. Its link DAO only maps a user to its
 * children and each child to its id.
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest

import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.security.access.SourcedOrganizationRole
import jetbrains.jetpass.dao.api.authority.UserDAO
import jetbrains.jetpass.rest.api.resource.DAOResource
import jetbrains.jetpass.rest.api.resource.ReadonlyLinkDAO
import jetbrains.jetpass.rest.dto.SourcedOrganizationRoleJSON
import jetbrains.jetpass.rest.dto.UserJSON

fun UserDAOResourceUserDAOEntitySubresourceLinksClosure7(subresource: UserDAOResource.UserDAOEntitySubresource) = with(subresource) {
        object : DAOResource<User, UserJSON, UserDAO>.DAOEntitySubresource.LinkDAOSubresource<SourcedOrganizationRole, SourcedOrganizationRoleJSON>("SourcedOrganizationRole") {
    override val linkDAO = object : ReadonlyLinkDAO<User, SourcedOrganizationRole, SourcedOrganizationRoleJSON>() {

        override fun User.getChildren(request: HttpServletRequest): Iterable<SourcedOrganizationRole> =
                sourcedOrganizationRoles

        override val SourcedOrganizationRole.childKey: String get() = id
    }
}}
