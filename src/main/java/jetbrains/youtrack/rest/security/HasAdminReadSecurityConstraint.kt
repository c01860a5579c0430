/*
 * Returns normally only when checkGlobalPermission accepts ADMIN_READ_APP.
 */
package jetbrains.youtrack.rest.security

import jetbrains.youtrack.core.security.Permission

object HasAdminReadSecurityConstraint {
    @JvmStatic
    fun check() = checkGlobalPermission(Permission.ADMIN_READ_APP)
}
