package jetbrains.youtrack.core.security

import jetbrains.exodus.entitystore.Entity
import jetbrains.mps.webr.userManagement.runtime.PrincipalManager
import jetbrains.youtrack.core.persistent.user.XdUser

/**
 * The beans of Beans.kt read as properties, as most callers do.
 */
val permissionAux: PermissionAux get() = getPermissionAux()
val security: Security get() = getSecurity()
val principalManager: PrincipalManager get() = getPrincipalManager()
val loggedInUserOrNull: Entity? get() = getLoggedInUserOrNull()
val xdLoggedInUserOrNull: XdUser? get() = getXdLoggedInUserOrNull()

/**
 * Runs [body] with [user] as the temporary principal of this thread, then restores the previous one.
 */
fun <T> runAs(user: XdUser, body: () -> T): T {
    val manager = principalManager
    manager.setTemporaryServerPrincipal(user.entity)
    try {
        return body()
    } finally {
        manager.unsetTemporaryServerPrincipal()
    }
}
