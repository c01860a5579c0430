package jetbrains.youtrack.ring.export.dto

import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import jetbrains.youtrack.core.security.Permission
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.any
import kotlinx.dnq.query.eq

/**
 * Whether the permissions hold the stored permission with the key of the given local one.
 */
internal operator fun XdQuery<XdPermission>.contains(permission: Permission): Boolean = any(XdPermission::key eq permission.key)
