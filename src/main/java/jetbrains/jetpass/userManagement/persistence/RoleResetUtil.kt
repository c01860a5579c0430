/*
 * Resets role permissions from default-role templates and service permission sets. The role whose
 * key equals the configured ultimate key is handled separately: here it only gains permissions.
 * Public entry points for service creation, service trust and permission creation find the XdRole
 * matching each XdDefaultRole, by key first and then by name, creating one where allowed. The
 * private reset then swaps that service's permissions in the role for the template's own.
 */
package jetbrains.jetpass.userManagement.persistence

import jetbrains.jetpass.service.api.JetPassMainApp
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.dnq.XdDefaultRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import jetbrains.jetpass.userManagement.persistence.dnq.flatMapPermissions
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.flatMapDistinct
import kotlinx.dnq.query.iterator
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import kotlinx.dnq.query.removeAll
import kotlinx.dnq.query.toList
import kotlinx.dnq.util.getSafe
import kotlinx.dnq.util.isDefined

private val jetPass by SpringUtils.bean<JetPassMainApp>()

/**
 * getSafe lets a role whose key was never set be compared instead of failing on the read.
 */
private fun XdRole.isUltimate() = getSafe(XdRole::key) == jetPass.auth.ultimateRoleKey

fun XdRole.resetPermissions() {
    if (isUltimate()) {
        permissions.addAll(XdPermission.all())
    } else {
        // Permissions are rebuilt as the union of every default role sharing this key across all
        // services, so two services both defining that key each contribute theirs.
        permissions.clear()
        XdDefaultRole.query(XdDefaultRole::key eq key).toList().forEach { permissions.addAll(it.permissions) }
    }
}

fun XdRole.resetPermissions(service: XdService) {
    if (isUltimate()) {
        permissions.addAll(service.permissions)
    } else {
        // A matching template replaces only this service's permissions. Without one, those
        // permissions are dropped and whatever flatMapPermissions yields for the remaining ones is
        // added back.
        service.defaultRoles.firstOrNull(XdDefaultRole::key eq key)?.let { it.reset(this) }
            ?: run {
                permissions.removeAll(service.permissions)
                permissions.addAll(permissions flatMapDistinct XdPermission::flatMapPermissions)
            }
    }
}

fun XdService.resetDefaultRoles() {
    for (defaultRole in defaultRoles) {
        defaultRole.reset()
    }
}

fun XdDefaultRole.reset() {
    reset(getExistingRoleOrCreate())
}

fun XdService.onServiceCreateResetRoles() {
    // Ultimate-key templates are skipped here because the loop below grows ultimate roles. Roles
    // are created only when the service's trusted flag is set; otherwise only existing roles are
    // reset.
    defaultRoles.query(XdDefaultRole::key ne jetPass.auth.ultimateRoleKey).asSequence().forEach { defaultRole ->
        (if (trusted) defaultRole.getExistingRoleOrCreate() else defaultRole.getExistingRole())?.let { existingRole ->
            defaultRole.reset(existingRole)
        }
    }

    XdRole.query(XdRole::key eq jetPass.auth.ultimateRoleKey).asSequence().forEach {
        it.resetPermissions(this)
    }
}

fun XdService.onServiceTrust() {
    defaultRoles.asSequence().forEach { defaultRole ->
        if (defaultRole.getExistingRole() == null) {
            // Roles that already exist keep their current permissions.
            defaultRole.reset(defaultRole.createNewRole())
        }
    }
}

fun onPermissionCreate(_this: XdPermission) {
    XdRole.query(XdRole::key eq jetPass.auth.ultimateRoleKey).asSequence().forEach { role ->
        role.permissions.add(_this)
    }
}


private fun XdDefaultRole.getExistingRoleOrCreate(): XdRole {
    return getExistingRole() ?: createNewRole()
}

private fun XdDefaultRole.getExistingRole(): XdRole? {
    // A key match wins; the name is tried only when the key is undefined or matches no role.
    return (if (isDefined(XdDefaultRole::key)) {
        XdRole.all().firstOrNull(XdRole::key eq key)
    } else {
        null
    }) ?: (if (isDefined(XdDefaultRole::name)) {
        XdRole.all().firstOrNull(XdRole::name eq name)
    } else {
        null
    })
}

private fun XdDefaultRole.createNewRole(): XdRole {
    return XdRole.new(key = if (isDefined(XdDefaultRole::key)) key else null,
            name = if (isDefined(XdDefaultRole::name)) name else null).apply {
        description = this@createNewRole.description
    }
}

private fun XdDefaultRole.reset(existingRole: XdRole) {
    if (existingRole.isUltimate()) {
        existingRole.permissions.addAll(service.permissions)
    } else {
        // Removing then adding scopes the reset to this service, leaving permissions from other
        // services untouched.
        existingRole.permissions.removeAll(service.permissions)
        existingRole.permissions.addAll(permissions)
    }
}

/**
 * Without this name its JVM signature would clash with the extension resetDefaultRoles(XdService)
 * in the same file class.
 */
@JvmName("resetDefaultRolesOf")
fun resetDefaultRoles(service: XdService) = service.resetDefaultRoles()
