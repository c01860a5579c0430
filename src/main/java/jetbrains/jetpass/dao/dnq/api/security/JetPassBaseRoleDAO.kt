/*
 * Holds the shared persistence logic for roles: it wraps stored role entities as API roles, copies
 * incoming role fields onto entities, and adds or removes permissions. Permission edits run
 * through updateRole, which resolves the role by id inside a DAO transaction and runs the given
 * block on it. Permissions are looked up through the container's permission DAO. The service-level
 * permission operations and merge throw UnsupportedOperationException, and name lookups use an
 * equality filter on the role's name.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.exodus.query.NodeBase
import jetbrains.jetpass.api.security.Permission
import jetbrains.jetpass.api.security.Role
import jetbrains.jetpass.dao.api.EmptyFieldException
import jetbrains.jetpass.dao.api.security.RoleDAO
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassNamedMutableDAO
import jetbrains.jetpass.dao.dnq.api.daoTransaction
import jetbrains.jetpass.dao.dnq.api.wrap
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import kotlinx.dnq.query.eq
import kotlinx.dnq.util.isDefined
import kotlinx.dnq.util.setIfNotNull

abstract class JetPassBaseRoleDAO<XD : XdBaseRole>(container: JetPassDAOContainer) :
    JetPassNamedMutableDAO<Role, XD>(container), RoleDAO {

    override val apiType: Class<Role> = Role::class.java

    override fun wrapEntity(xd: XD): JetPassRole = JetPassRole(xd, container)


    override fun addPermission(role: Role, permission: Permission): Permission {
        // A role without an id is rejected with EmptyFieldException before any transaction starts.
        val id = role.id ?: throw EmptyFieldException(Role::class.java.simpleName, "id")
        return updateRole(id) {
            val permissionDAO = container.jetPassPermissionDAO
            val xdPermission = permissionDAO.resolve(permission, true)
            permissions.add(xdPermission)
            // This wrapped permission is the block's last value, so updateRole passes it back as
            // the method's result.
            xdPermission.wrap(permissionDAO)
        }
    }

    override fun removePermission(role: Role, permission: Permission) {
        val id = role.id ?: throw EmptyFieldException(Role::class.java.simpleName, "id")
        updateRole(id) {
            val permissionDAO = container.jetPassPermissionDAO
            val xdPermission = permissionDAO.resolve(permission, true)
            permissions.remove(xdPermission)
        }
    }

    override fun removeServicePermissions(roleId: String, serviceId: String) {
        throw UnsupportedOperationException()
    }

    override fun addServicePermissions(roleId: String, serviceID: String) {
        throw UnsupportedOperationException()
    }

    override fun resetPermissions(roleId: String, serviceID: String?) {
        throw UnsupportedOperationException()
    }

    override fun merge(roles: Iterable<Role>, key: String?, name: String?, description: String?): Role {
        throw UnsupportedOperationException()
    }

    /**
     * The block runs with the resolved role as its receiver, and its value becomes the
     * transaction's result.
     */
    protected fun <V> updateRole(roleId: String, update: XD.() -> V): V =
        container.daoTransaction {
            val xd = resolve(roleId, true, true)
            xd.update()
        }


    protected fun findPermissionById(id: String): XdPermission =
        container.jetPassPermissionDAO.resolve(id, true)

    /**
     * This is open, so subclasses can change how permissions are found; a null result is skipped
     * in updateEntity.
     */
    protected open fun resolvePermission(permission: Permission): XdPermission? =
        container.jetPassPermissionDAO.resolve(permission, true)

    /**
     * Null incoming fields leave stored values untouched, so only the fields that are supplied are
     * applied.
     */
    override fun updateEntity(xd: XD, item: Role) {
        xd.setIfNotNull(XdBaseRole::key, item.key)
        xd.setIfNotNull(XdBaseRole::name, item.name)
        // an empty description clears the stored value
        item.description?.let { description ->
            if (!xd.isDefined(XdBaseRole::description) || description != xd.description) {
                // For example, an incoming "" with a stored "x" stores null, while an incoming "y"
                // replaces "x" with "y".
                xd.description = description.takeIf { it.isNotEmpty() }
            }
        }
        // Permissions are only ever added here, so ones already on the role but absent from the
        // item stay.
        item.permissions?.let { permissions ->
            permissions
                .mapNotNull { resolvePermission(it) }
                .forEach { permission ->
                    xd.permissions.add(permission)
                }
        }
    }

    override fun nameFilter(name: String): NodeBase =
        XdBaseRole::name eq name

}
