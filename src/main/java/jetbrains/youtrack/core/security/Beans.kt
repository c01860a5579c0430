/*
 * Looks up security beans by name through ServiceLocator and gives access to the principal of the
 * current user.
 */
package jetbrains.youtrack.core.security

import jetbrains.exodus.entitystore.Entity
import jetbrains.mps.webr.userManagement.runtime.PrincipalManager
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.persistent.user.XdUser

import kotlinx.dnq.toXd

/**
 * The hard "as" casts throw ClassCastException if the named bean has another type.
 */
fun getPermissionAux() = ServiceLocator.getBean("permissionAux") as PermissionAux
fun getSecurity() = ServiceLocator.getBean("security") as Security
fun getXdLoggedInUserOrNull() = getLoggedInUserOrNull()?.toXd<XdUser>()
/**
 * A principal that is not an Entity gives null rather than an error.
 */
fun getLoggedInUserOrNull() = getPrincipalManager().principal as? Entity
fun getPrincipalManager() = ServiceLocator.getBean("principalManager") as PrincipalManager
