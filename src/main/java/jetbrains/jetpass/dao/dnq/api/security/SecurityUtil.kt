/*
 * Top-level security helpers map the current hub principal to a persistent authority holder and
 * gate work on it. The generic checkPermission picks a fail or pass value from the principal's
 * kind and state, and calls the supplied body only for a user who is not banned. The Boolean and
 * query overloads and every hasPermission variant go through it, leaving the user DAO to decide
 * the permission itself.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.api.security.Permission
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.wrap
import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.spring.bean
import jetbrains.jetpass.userManagement.persistence.dnq.XdAuthorityHolder
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdService

import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.emptyQuery

private val daoContainer: JetPassDAOContainer by bean()
private val hubPrincipalManager: HubPrincipalManager by bean()

/**
 * Null when no principal is current; otherwise the principal is converted through
 * authHolderFromAPI.
 */
val HubPrincipalManager.xdPrincipal: XdAuthorityHolder?
    get() = getCurrentPrincipal()?.let { daoContainer.authHolderFromAPI(it) }

/**
 * Resolves permission by key from hub
 */
fun resolvePermission(permissionKey: String): Permission =
    daoContainer.jetPassPermissionDAO.resolveHubPermission(permissionKey)

fun <T> checkPermission(falseValue: T,
                        trueValue: T,
                        body: (XdBaseUser) -> T): T =
    hubPrincipalManager.xdPrincipal.let { xdPrincipal ->
        if (xdPrincipal == null) {
            // A fresh Exception is logged so the error carries the caller's stack trace.
            JetPassSecurity.logger.error(Exception()) { "No principal is set" }
            return@let falseValue
        }
        if (xdPrincipal is XdService) {
            // A service skips body entirely: trusted passes, untrusted fails.
            return@let if (xdPrincipal.trusted) trueValue else falseValue
        }
        if (xdPrincipal !is XdBaseUser) {
            return@let falseValue
        }
        if (xdPrincipal.banned) falseValue else body(xdPrincipal)
    }

fun checkPermission(body: (XdBaseUser) -> Boolean) = checkPermission(false, true, body)

/**
 * On failure the result is an empty query of the same entity type, trusted services get the
 * unsecured query unchanged, and users get whatever filtered query body builds.
 */
fun <XD : XdEntity> checkPermission(unsecured: XdQuery<out XD>,
                                    body: (XdBaseUser) -> XdQuery<out XD>) =
    checkPermission(unsecured.entityType.emptyQuery(), unsecured, body)

/**
 * A null project is passed on as a null scope to the DAO check.
 */
fun hasPermission(permissionKey: String, xdProject: XdProject? = null) = checkPermission { xdPrincipal ->
    daoContainer.jetPassUserDAO.hasPermission(
        xdPrincipal.uuid,
        resolvePermission(permissionKey),
        xdProject?.wrap(daoContainer.jetPassProjectDAO)
    )
}

fun hasPermission(permissionKey: String, xdOrganization: XdOrganization) = checkPermission { xdPrincipal ->
    daoContainer.jetPassUserDAO.hasPermission(
        xdPrincipal.uuid,
        resolvePermission(permissionKey),
        xdOrganization.wrap(daoContainer.jetPassOrganizationDAO)
    )
}

/**
 * Checks the permission with no project scope, using canAccess on the principal's permission query
 * narrowed to the permission's id.
 */
fun hasPermissionInSomeProject(permissionKey: String) = checkPermission { xdPrincipal ->
    daoContainer.jetPassUserDAO.getPermissionQuery(xdPrincipal.uuid)
        .withPermission(resolvePermission(permissionKey).id)
        .canAccess()
}
