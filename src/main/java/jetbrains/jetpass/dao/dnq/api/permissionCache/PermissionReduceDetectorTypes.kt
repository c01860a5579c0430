package jetbrains.jetpass.dao.dnq.api.permissionCache

import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject

/**
 * What a change would take from the current user, as the reduce detection reports it.
 */
object PermissionReduceDetector {

    /**
     * The permissions that would be lost, each with the scope where it is held now.
     */
    class Permissions(val map: Map<XdPermission, PermissionScope>)

    sealed class PermissionScope {
        object Global : PermissionScope()

        class Projects(val projects: Set<XdProject>) : PermissionScope()
    }
}
