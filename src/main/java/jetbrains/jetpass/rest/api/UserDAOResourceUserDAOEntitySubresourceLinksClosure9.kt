/*
 * Builds the "TransitiveGroup" link for a user, listing the user's transitiveGroups keyed by group
 * id. Unlike the "Group" link, it has no findChild override and rejects changes. Both addChild and
 * removeChild are declared to return Nothing and call DAOResource.UNSUPPORTED().
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest

import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.dao.api.authority.UserDAO
import jetbrains.jetpass.rest.api.resource.DAOResource
import jetbrains.jetpass.rest.api.resource.LinkDAO
import jetbrains.jetpass.rest.dto.UserGroupJSON
import jetbrains.jetpass.rest.dto.UserJSON

fun UserDAOResourceUserDAOEntitySubresourceLinksClosure9(subresource: UserDAOResource.UserDAOEntitySubresource) = with(subresource) {
        object : DAOResource<User, UserJSON, UserDAO>.DAOEntitySubresource.LinkDAOSubresource<UserGroup, UserGroupJSON>("TransitiveGroup") {
    override val linkDAO = object : LinkDAO<User, UserGroup, UserGroupJSON>() {
        override fun User.getChildren(request: HttpServletRequest): Iterable<UserGroup> = transitiveGroups
        override val UserGroup.childKey: String get() = id
        // A Nothing return type means this call never completes normally, so callers get no child
        // back.
        override fun User.addChild(child: UserGroup, request: HttpServletRequest): Nothing = DAOResource.UNSUPPORTED()
        override fun User.removeChild(child: UserGroup, request: HttpServletRequest): Nothing = DAOResource.UNSUPPORTED()
    }
}}
