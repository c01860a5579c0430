package jetbrains.youtrack.persistent

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.security.currentUser
import jetbrains.youtrack.persistent.security.securityService
import kotlinx.dnq.XdEntity

/**
 * Whether the user (the logged-in one by default) may do the operation with the entity.
 */
fun XdEntity.isAccessible(operation: Operation, user: XdUser = currentUser()): Boolean =
    securityService.isAccessible(this, null, operation, user)
