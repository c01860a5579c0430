/*
 * Builds the "ProjectRole" link of a user group entity. Its children are the group's projectRoles,
 * keyed by id. Adding hands the whole project role to the group DAO, while removing passes only
 * the role's id with the group id.
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest

import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.security.ProjectRole
import jetbrains.jetpass.dao.dnq.api.authority.JetPassUserGroupDAO
import jetbrains.jetpass.rest.api.resource.DAOResource
import jetbrains.jetpass.rest.api.resource.LinkDAO
import jetbrains.jetpass.rest.dto.ProjectRoleJSON
import jetbrains.jetpass.rest.dto.UserGroupJSON

/**
 * The project roles given to a group itself, as a user's own project roles are.
 */
internal fun UserGroupDAOResourceUserGroupDAOEntitySubresourceLinksClosure3(resource: UserGroupDAOResource, subresource: UserGroupDAOResource.UserGroupDAOEntitySubresource) = with(subresource) { object : DAOResource<UserGroup, UserGroupJSON, JetPassUserGroupDAO>.DAOEntitySubresource.LinkDAOSubresource<ProjectRole, ProjectRoleJSON>("ProjectRole") {
    override val linkDAO = object : LinkDAO<UserGroup, ProjectRole, ProjectRoleJSON>() {
        // projectRoles is used as it is, with no null fallback.
        override fun UserGroup.getChildren(request: HttpServletRequest): Iterable<ProjectRole> = projectRoles

        override val ProjectRole.childKey: String get() = id

        // The whole child is passed to addRole, so whatever the project role carries beyond its id
        // reaches the DAO. The role that addRole returns is reported as added.
        override fun UserGroup.addChild(child: ProjectRole, request: HttpServletRequest): ProjectRole = resource.dao.addRole(id, child)

        override fun UserGroup.removeChild(child: ProjectRole, request: HttpServletRequest) {
            // The project role's id is enough to drop it from the group.
            resource.dao.removeRole(id, child.id)
        }
    }
}}
