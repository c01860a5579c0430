/*
 * Returns normally only when checkGlobalPermission accepts READ_USER.
 */
package jetbrains.youtrack.rest.security

import jetbrains.youtrack.core.security.Permission

object HasGlobalReadUserSecurityConstraint {
    @JvmStatic
    fun check() = checkGlobalPermission(Permission.READ_USER)
}
