package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest

import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.dao.dnq.api.authority.JetPassUserGroupDAO
import jetbrains.jetpass.rest.api.resource.DAOResource
import jetbrains.jetpass.rest.api.resource.LinkDAO
import jetbrains.jetpass.rest.dto.UserGroupJSON
import jetbrains.jetpass.rest.dto.UserJSON

/**
 * The users of a group (with those of its subgroups); members are added to and removed from the
 * group itself through the group DAO, group id first.
 */
internal fun UserGroupDAOResourceUserGroupDAOEntitySubresourceLinksClosure(resource: UserGroupDAOResource, subresource: UserGroupDAOResource.UserGroupDAOEntitySubresource) = with(subresource) { object : DAOResource<UserGroup, UserGroupJSON, JetPassUserGroupDAO>.DAOEntitySubresource.LinkDAOSubresource<User, UserJSON>("User") {
    override val linkDAO = object : LinkDAO<UserGroup, User, UserJSON>() {
        override fun UserGroup.getChildren(request: HttpServletRequest): Iterable<User> = users ?: emptyList()

        override val User.childKey: String get() = id

        override fun UserGroup.addChild(child: User, request: HttpServletRequest): User = resource.dao.addUser(id, child.id)

        override fun UserGroup.removeChild(child: User, request: HttpServletRequest) {
            resource.dao.removeUser(id, child.id)
        }
    }
}}
