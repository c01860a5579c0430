/*
 * Helpers that look up a permission by key among the root service's permissions. They can also
 * create the permission if it is missing.
 */
package jetbrains.hub.server.migration

import jetbrains.jetpass.api.security.Permission
import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull

/**
 * Returns the existing permission with the same key. Otherwise it creates one, copies its name,
 * description, operation, entity type and global flag from the given Permission, and assigns it to
 * the root service.
 */
fun getPermission(permission: Permission): XdPermission {
    return getPermission(permission.key) ?: XdPermission.new(permission.key).apply {
        this.name = permission.name
        this.description = permission.description
        this.operationType = permission.operation
        this.entityType = permission.entityType
        this.global = permission.isGlobal
        this.service = XdRoots.getRootService()
    }
}

/**
 * Returns null when the root service has no permission with this key.
 */
fun getPermission(key: String): XdPermission? {
    return XdRoots.getRootService().permissions.firstOrNull(XdPermission::key eq key)
}
