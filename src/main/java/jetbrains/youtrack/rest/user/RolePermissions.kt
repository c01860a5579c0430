package jetbrains.youtrack.rest.user

import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.youtrack.core.security.Permission
import kotlinx.dnq.query.asSequence

/**
 * Whether the role holds the stored permission that has the key of the given local one.
 */
fun XdRole.hasPermission(permission: Permission): Boolean = permissions.asSequence().any { it.key == permission.key }
