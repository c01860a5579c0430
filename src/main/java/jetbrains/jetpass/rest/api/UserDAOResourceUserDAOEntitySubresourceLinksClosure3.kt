/*
 * Builds a read-only link subresource exposing the project roles a user holds transitively, as
 * returned by getTransitiveProjectRoles(). No resource argument is taken, since the
 * ReadonlyLinkDAO here defines only reading and keying and nothing calls a DAO.
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.security.ProjectRole
import jetbrains.jetpass.dao.api.authority.UserDAO
import jetbrains.jetpass.rest.api.resource.DAOResource
import jetbrains.jetpass.rest.api.resource.ReadonlyLinkDAO
import jetbrains.jetpass.rest.dto.ProjectRoleJSON
import jetbrains.jetpass.rest.dto.UserJSON

internal fun UserDAOResourceUserDAOEntitySubresourceLinksClosure3(subresource: UserDAOResource.UserDAOEntitySubresource) = with(subresource) { object : DAOResource<User, UserJSON, UserDAO>.DAOEntitySubresource.LinkDAOSubresource<ProjectRole, ProjectRoleJSON>("TransitiveProjectRole") {
    /**
     * Only getChildren and childKey are supplied, with each role keyed by its id.
     */
    override val linkDAO: ReadonlyLinkDAO<User, ProjectRole, ProjectRoleJSON> = object : ReadonlyLinkDAO<User, ProjectRole, ProjectRoleJSON>() {
        override fun User.getChildren(request: HttpServletRequest): Iterable<ProjectRole> {
            return getTransitiveProjectRoles()
        }

        override val ProjectRole.childKey: String
            get() = getId()
    }
}}
