/*
 * Builds a link subresource that lists a user's sourced project roles. The `with(subresource)`
 * block supplies the enclosing entity subresource that the inner LinkDAOSubresource type is
 * created against. The link DAO below defines only reading: the child list and each child's key.
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest

import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.security.access.SourcedProjectRole
import jetbrains.jetpass.dao.api.authority.UserDAO
import jetbrains.jetpass.rest.api.resource.DAOResource
import jetbrains.jetpass.rest.api.resource.ReadonlyLinkDAO
import jetbrains.jetpass.rest.dto.SourcedProjectRoleJSON
import jetbrains.jetpass.rest.dto.UserJSON

/**
 * Exposes a user's sourced project roles as a link subresource named "SourcedProjectRole".
 */
fun UserDAOResourceUserDAOEntitySubresourceLinksClosure4(subresource: UserDAOResource.UserDAOEntitySubresource) = with(subresource) {
        object : DAOResource<User, UserJSON, UserDAO>.DAOEntitySubresource.LinkDAOSubresource<SourcedProjectRole, SourcedProjectRoleJSON>("SourcedProjectRole") {
    override val linkDAO = object : ReadonlyLinkDAO<User, SourcedProjectRole, SourcedProjectRoleJSON>() {

        // The request is unused; the list is read straight off the User receiver.
        override fun User.getChildren(request: HttpServletRequest): Iterable<SourcedProjectRole> = sourcedProjectRoles

        override val SourcedProjectRole.childKey: String get() = id
    }
}}
