/*
 * Builds the "Subgroup" link of a user group entity. Its children are the group's subgroups, keyed
 * by id. Adding and removing call the outer resource's group DAO with this group's id and the
 * child group's id.
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest

import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.dao.dnq.api.authority.JetPassUserGroupDAO
import jetbrains.jetpass.rest.api.resource.DAOResource
import jetbrains.jetpass.rest.api.resource.LinkDAO
import jetbrains.jetpass.rest.dto.UserGroupJSON

/**
 * The direct subgroups of a group; a group added here is moved under this one.
 */
internal fun UserGroupDAOResourceUserGroupDAOEntitySubresourceLinksClosure2(resource: UserGroupDAOResource, subresource: UserGroupDAOResource.UserGroupDAOEntitySubresource) = with(subresource) { object : DAOResource<UserGroup, UserGroupJSON, JetPassUserGroupDAO>.DAOEntitySubresource.LinkDAOSubresource<UserGroup, UserGroupJSON>("Subgroup") {
    override val linkDAO = object : LinkDAO<UserGroup, UserGroup, UserGroupJSON>() {
        // subgroups is used as it is, without the null fallback that the users link applies.
        override fun UserGroup.getChildren(request: HttpServletRequest): Iterable<UserGroup> = subgroups

        override val UserGroup.childKey: String get() = id

        // What addSubgroup returns is reported as the added child.
        override fun UserGroup.addChild(child: UserGroup, request: HttpServletRequest): UserGroup = resource.dao.addSubgroup(id, child.id)

        override fun UserGroup.removeChild(child: UserGroup, request: HttpServletRequest) {
            // Both ids are passed, so the DAO knows which parent the subgroup leaves.
            resource.dao.removeSubgroup(id, child.id)
        }
    }
}}
