/*
 * Builds the link subresource for a user's approved scopes, which can be listed and removed but
 * not added. The anonymous LinkDAOSubresource is created inside with(subresource), so subresource
 * is its outer instance, and resource supplies the UserDAO used for removal. Scopes are read from
 * the User and keyed by their id.
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.auth.ApprovedScope
import jetbrains.jetpass.dao.api.authority.UserDAO
import jetbrains.jetpass.rest.api.resource.DAOResource
import jetbrains.jetpass.rest.api.resource.LinkDAO
import jetbrains.jetpass.rest.dto.ApprovedScopeJSON
import jetbrains.jetpass.rest.dto.UserJSON

internal fun UserDAOResourceUserDAOEntitySubresourceLinksClosure15(resource: UserDAOResource, subresource: UserDAOResource.UserDAOEntitySubresource) = with(subresource) { object : DAOResource<User, UserJSON, UserDAO>.DAOEntitySubresource.LinkDAOSubresource<ApprovedScope, ApprovedScopeJSON>("ApprovedScope") {
    override val linkDAO: LinkDAO<User, ApprovedScope, ApprovedScopeJSON> = object : LinkDAO<User, ApprovedScope, ApprovedScopeJSON>() {
        override fun User.getChildren(request: HttpServletRequest): Iterable<ApprovedScope> {
            return getApprovedScopes()
        }

        override val ApprovedScope.childKey: String
            get() = id

        // Approved scopes cannot be linked through this resource
        override fun User.addChild(child: ApprovedScope, request: HttpServletRequest): Nothing {
            // With Nothing as the return type, the compiler knows this call never returns
            // normally, so no value has to be produced.
            DAOResource.UNSUPPORTED()
        }

        override fun User.removeChild(child: ApprovedScope, request: HttpServletRequest) {
            resource.dao.removeApprovedScope(this, child)
        }
    }
}}
