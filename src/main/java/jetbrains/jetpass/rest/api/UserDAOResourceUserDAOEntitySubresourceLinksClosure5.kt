/*
 * Builds the writable "OrganizationRole" link for a user. Listing reads the user's own
 * organization roles, while adding and removing go through the user DAO held by userResource. Both
 * writes pass the parent user's id first, so the User extension receiver is what ties each change
 * to that user.
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest

import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.security.OrganizationRole
import jetbrains.jetpass.dao.api.authority.UserDAO
import jetbrains.jetpass.rest.api.resource.DAOResource
import jetbrains.jetpass.rest.api.resource.LinkDAO
import jetbrains.jetpass.rest.dto.OrganizationRoleJSON
import jetbrains.jetpass.rest.dto.UserJSON

fun UserDAOResourceUserDAOEntitySubresourceLinksClosure5(userResource: UserDAOResource,
                                                           subresource: UserDAOResource.UserDAOEntitySubresource) = with(subresource) {
        object : DAOResource<User, UserJSON, UserDAO>.DAOEntitySubresource.LinkDAOSubresource<OrganizationRole, OrganizationRoleJSON>("OrganizationRole") {
    override val linkDAO = object : LinkDAO<User, OrganizationRole, OrganizationRoleJSON>() {

        override fun User.getChildren(request: HttpServletRequest): Iterable<OrganizationRole> = organizationRoles

        override val OrganizationRole.childKey: String get() = id

        override fun User.addChild(child: OrganizationRole, request: HttpServletRequest): OrganizationRole {
            // Returns addRole's result rather than the passed child, unlike the Group link, whose
            // addChild hands back the child it was given.
            return userResource.dao.addRole(this.id, child)
        }

        override fun User.removeChild(child: OrganizationRole, request: HttpServletRequest) {
            // Only the role's id is sent, so removal keys on id alone.
            userResource.dao.removeOrganizationRole(this.id, child.id)
        }
    }
}}
