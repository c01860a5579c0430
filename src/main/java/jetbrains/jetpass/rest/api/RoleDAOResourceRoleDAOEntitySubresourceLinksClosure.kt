/*
 * Builds the "Permission" link of a role entity. Its children are the role's permissions, keyed by
 * permission id. Adding and removing pass the role and permission objects themselves, not their
 * ids, to the outer resource's role DAO.
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest

import jetbrains.jetpass.api.security.Permission
import jetbrains.jetpass.api.security.Role
import jetbrains.jetpass.dao.dnq.api.security.JetPassRoleDAO
import jetbrains.jetpass.rest.api.resource.DAOResource
import jetbrains.jetpass.rest.api.resource.LinkDAO
import jetbrains.jetpass.rest.dto.PermissionJSON
import jetbrains.jetpass.rest.dto.RoleJSON

/**
 * The permissions of a role, given and taken through the role DAO.
 */
internal fun RoleDAOResourceRoleDAOEntitySubresourceLinksClosure(resource: RoleDAOResource, subresource: RoleDAOResource.RoleDAOEntitySubresource) = with(subresource) { object : DAOResource<Role, RoleJSON, JetPassRoleDAO>.DAOEntitySubresource.LinkDAOSubresource<Permission, PermissionJSON>("Permission") {
    override val linkDAO = object : LinkDAO<Role, Permission, PermissionJSON>() {
        // A role whose permissions are null lists as empty.
        override fun Role.getChildren(request: HttpServletRequest): Iterable<Permission> = permissions ?: emptyList()

        override val Permission.childKey: String get() = id

        // What addPermission returns is reported as the added child.
        override fun Role.addChild(child: Permission, request: HttpServletRequest): Permission = resource.dao.addPermission(this, child)

        override fun Role.removeChild(child: Permission, request: HttpServletRequest) {
            resource.dao.removePermission(this, child)
        }
    }
}}
