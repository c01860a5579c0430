/*
 * Returns normally only when checkGlobalPermission accepts ADMIN_UPDATE_APP.
 */
package jetbrains.youtrack.rest.security

import jetbrains.youtrack.core.security.Permission

object HasAdminWriteSecurityConstraint {
    @JvmStatic
    fun check() = checkGlobalPermission(Permission.ADMIN_UPDATE_APP)
}
