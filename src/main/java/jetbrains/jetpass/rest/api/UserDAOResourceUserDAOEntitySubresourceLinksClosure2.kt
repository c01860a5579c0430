/*
 * Builds the link subresource for a user's direct project roles. As in the other link builders,
 * with(subresource) makes subresource the outer instance of the anonymous LinkDAOSubresource.
 * Listing reads getProjectRoles() from the User, while writes go through resource.dao and pass
 * identifiers instead of the User entity.
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.security.ProjectRole
import jetbrains.jetpass.dao.api.authority.UserDAO
import jetbrains.jetpass.rest.api.resource.DAOResource
import jetbrains.jetpass.rest.api.resource.LinkDAO
import jetbrains.jetpass.rest.dto.ProjectRoleJSON
import jetbrains.jetpass.rest.dto.UserJSON

internal fun UserDAOResourceUserDAOEntitySubresourceLinksClosure2(resource: UserDAOResource, subresource: UserDAOResource.UserDAOEntitySubresource) = with(subresource) { object : DAOResource<User, UserJSON, UserDAO>.DAOEntitySubresource.LinkDAOSubresource<ProjectRole, ProjectRoleJSON>("ProjectRole") {
    override val linkDAO: LinkDAO<User, ProjectRole, ProjectRoleJSON> = object : LinkDAO<User, ProjectRole, ProjectRoleJSON>() {
        override fun User.getChildren(request: HttpServletRequest): Iterable<ProjectRole> {
            return getProjectRoles()
        }

        override val ProjectRole.childKey: String
            get() = getId()

        override fun User.addChild(child: ProjectRole, request: HttpServletRequest): ProjectRole {
            // addRole receives the user's id rather than the User, together with the role, and its
            // result becomes the linked role.
            return resource.dao.addRole(getId(), child)
        }

        override fun User.removeChild(child: ProjectRole, request: HttpServletRequest) {
            // Removal passes only ids, the user's and the role's.
            resource.dao.removeRole(getId(), child.getId())
        }
    }
}}
