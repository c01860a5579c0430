/*
 * Builds the "TransitiveOrganizationRole" link for a user, which lists the user's
 * transitiveOrganizationRoles. It uses the same role and JSON types as the "OrganizationRole" link
 * but draws its children from a different property. Only listing and id keys are defined; no add
 * or remove overrides appear here.
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest

import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.security.OrganizationRole
import jetbrains.jetpass.dao.api.authority.UserDAO
import jetbrains.jetpass.rest.api.resource.DAOResource
import jetbrains.jetpass.rest.api.resource.ReadonlyLinkDAO
import jetbrains.jetpass.rest.dto.OrganizationRoleJSON
import jetbrains.jetpass.rest.dto.UserJSON

fun UserDAOResourceUserDAOEntitySubresourceLinksClosure6(subresource: UserDAOResource.UserDAOEntitySubresource) = with(subresource) {
        object : DAOResource<User, UserJSON, UserDAO>.DAOEntitySubresource.LinkDAOSubresource<OrganizationRole, OrganizationRoleJSON>("TransitiveOrganizationRole") {
    override val linkDAO = object : ReadonlyLinkDAO<User, OrganizationRole, OrganizationRoleJSON>() {

        // The request is ignored; the result depends only on the User.
        override fun User.getChildren(request: HttpServletRequest): Iterable<OrganizationRole> = transitiveOrganizationRoles

        override val OrganizationRole.childKey: String get() = id
    }
}}
