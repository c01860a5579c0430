/*
 * Builds the writable "Group" link for a user, backed by the user group DAO reached through
 * userResource.api. Listing reads the user's direct groups, and lookup by key goes through
 * findChild. Adding or removing membership calls the group DAO with the group id first and the
 * user id second.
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

fun UserDAOResourceUserDAOEntitySubresourceLinksClosure8(userResource: UserDAOResource, subresource: UserDAOResource.UserDAOEntitySubresource) = with(subresource) {
        object : DAOResource<User, UserJSON, UserDAO>.DAOEntitySubresource.LinkDAOSubresource<UserGroup, UserGroupJSON>("Group") {
    override val linkDAO = object : LinkDAO<User, UserGroup, UserGroupJSON>() {
        override fun User.getChildren(request: HttpServletRequest): Iterable<UserGroup> = groups

        override val UserGroup.childKey: String get() = id

        // Looks the group up globally first, so an unknown key yields null before any query runs.
        // A group whose isAllUsers is true is returned as is; null there counts as false. Example:
        // user u1 and key g1 build the query "user: {u1} and id: {g1}".
        override fun User.findChild(childKey: String, request: HttpServletRequest): UserGroup? {
            val group = userResource.api.userGroupDAO.get(childKey)
            return when {
                group == null -> null
                group.isAllUsers == true -> group
                // other groups are found only among those that contain this user
                else -> userResource.api.userGroupDAO.getAllItems().query("user: {$id} and id: {$childKey}").first()
            }
        }

        override fun User.addChild(child: UserGroup, request: HttpServletRequest): UserGroup {
            userResource.api.userGroupDAO.addUser(child.id, id)
            // Returns the child as passed in, not a value from the DAO.
            return child
        }

        override fun User.removeChild(child: UserGroup, request: HttpServletRequest) {
            userResource.api.userGroupDAO.removeUser(child.id, id)
        }
    }
}}
