/*
 * Holds default permission groups, users and user groups in name-keyed maps so they can be read
 * back later. Each add call stores one entry and silently replaces any earlier entry with the same
 * key. Group names given in users and user groups are kept as plain strings and are not checked
 * against permissionGroups.
 */
package jetbrains.youtrack.core.security

// Describes a set of default permission groups, users and user groups
class DefaultPermissionScheme {
    /**
     * A plain class, not a data class, so two instances are equal only when they are the same
     * object.
     */
    class PermissionGroupInfo constructor(val description: String?, val permissions: Iterable<Permission>)

    data class UserInfo(
            val password: String,
            val fullName: String,
            val permissionGroup: String?,
            val banned: Boolean)

    data class UserGroupInfo(
            val description: String?,
            val permissionGroup: String?,
            val addNewUsers: Boolean)

    /**
     * HashMap iteration order does not follow insertion order.
     */
    val permissionGroups: MutableMap<String, PermissionGroupInfo> = HashMap()
    val users: MutableMap<String, UserInfo> = HashMap()
    val userGroups: MutableMap<String, UserGroupInfo> = HashMap()
    /**
     * Stays null unless a caller sets it.
     */
    var allUsersGroupPermissionGroup: String? = null

    fun addPermissionGroup(name: String, description: String?, permission: Iterable<Permission>) {
        permissionGroups[name] = PermissionGroupInfo(description, permission)
    }

    /**
     * Keyed by role.roleName, so it replaces a group added earlier by name with the same string.
     */
    fun addPermissionGroup(role: DefaultRole) {
        permissionGroups[role.roleName] = PermissionGroupInfo(role.description, role.permissions)
    }

    fun addUser(login: String, password: String, fullName: String, permissionGroup: String?, banned: Boolean) {
        users[login] = UserInfo(password, fullName, permissionGroup, banned)
    }

    fun addUserGroup(name: String, description: String?, permissionGroup: String?, addNewUsers: Boolean) {
        userGroups[name] = UserGroupInfo(description, permissionGroup, addNewUsers)
    }
}
