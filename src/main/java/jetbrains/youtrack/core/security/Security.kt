/*
 * Declares the security service: setting up the permission scheme and root user, checking
 * permissions and roles globally or per project, listing projects where a user holds a permission,
 * and managing group membership. CustomFieldsAccess bundles three flags describing how custom
 * fields are accessed.
 */
package jetbrains.youtrack.core.security

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup

interface Security {
    fun initPermissionScheme(dps: DefaultPermissionScheme)
    fun createRoot(login: String, password: String, fullName: String)
    fun getProjects(user: XdUser, permission: Permission, includeArchived: Boolean): List<XdProject>
    fun getProjectsUnordered(user: XdUser, permission: Permission, includeArchived: Boolean): Collection<XdProject>
    fun getProjectsWithRoles(group: XdUserGroup): Set<XdProject>

    /**
     * Takes a nullable permission, unlike the project-scoped overload below.
     */
    fun hasPermission(user: XdUser, permission: Permission?): Boolean

    fun hasPermissionInGlobalProject(user: XdUser, permission: Permission): Boolean

    fun hasPermission(user: XdUser, permission: Permission, project: XdProject): Boolean
    fun hasRole(user: XdUser, roleName: String): Boolean
    fun hasRole(user: XdUser, project: XdProject, roleName: String): Boolean
    fun restoreRoot(login: String, password: String)

    val root: XdUser
    val guest: XdUser
    fun getImplementationName(localized: Boolean): String
    fun addUserToUserGroup(user: XdUser, userGroup: XdUserGroup)
    fun removeUserFromUserGroup(user: XdUser, userGroup: XdUserGroup)

    /**
     * Custom fields access flags: sorted/unsorted, read only/read and write, with/without removed
     */
    enum class CustomFieldsAccess(val sorted: Boolean, val read: Boolean, val removed: Boolean) {
        // Each constant fixes the sorted, read and removed flags in that order; read false stands
        // for write access, and only the two WITH_REMOVED constants set removed.
        SORTED_WRITE(true, false, false),
        UNSORTED_WRITE(false, false, false),
        SORTED_READ(true, true, false),
        UNSORTED_READ(false, true, false),
        UNSORTED_WRITE_WITH_REMOVED(false, false, true),
        UNSORTED_READ_WITH_REMOVED(false, true, true)
    }
}
