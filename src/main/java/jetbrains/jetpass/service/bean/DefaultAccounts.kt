@file:JvmName("DefaultAccounts")

package jetbrains.jetpass.service.bean

import jetbrains.hub.server.migration.getPermission
import jetbrains.jetpass.auth.module.core.dnq.xd.XdCoreAuthModule
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdGlobalProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdGuestUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdLoginUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import jetbrains.jetpass.userManagement.persistence.resetPermissions
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.security.DefaultPermissionScheme
import jetbrains.youtrack.core.security.DefaultRole
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.core.persistent.user.XdUser as XdTrackerUser
import jetbrains.youtrack.ring.hubUuid
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import mu.KotlinLogging

private val logger = KotlinLogging.logger {}

/**
 * The accounts that the start parameters ask for (the `admin` part of the bean `jetPass`): the guest, and unless
 * skipped the default admin, made at the first start as one account of both the user service (a login of the built-in
 * module, the system admin role in the global project, which holds the root service's permissions installed here) and the tracker (its root, linked by the user's id). With
 * restore asked, the admin gets the login and password back, is unbanned and the built-in module is enabled; with the
 * role permissions reset asked, the default roles get their permissions again.
 */
fun initDefaultAccounts(jetPass: JetPassMainAppImpl) {
    val admin = jetPass.admin
    val adminId = legacyTransactional {
        if (XdGuestUser.instance == null) {
            XdGuestUser.new {
                initUUID()
                login = "guest"
                visibleName = "Guest"
            }
        }
        HubPermissions.all.forEach { getPermission(it) }
        val login = admin.login
        if (admin.skip || login == null) return@legacyTransactional null
        val existing = XdUser.resolve(admin.getUuid()) ?: XdUser.query(XdBaseUser::login eq login).firstOrNull()
        val user = existing ?: XdUser.new(login).apply {
            admin.getUuid()?.let { uuid = it }
            admin.name?.let { visibleName = it }
            admin.email?.let { profile.email = XdEmailContact.new(this, it) }
            details.add(XdLoginUserDetails.new(login, admin.password, XdCoreAuthModule.instance))
            logger.info { "The default admin $login is created" }
        }
        if (existing != null && admin.isRestore()) {
            user.login = login
            user.banned = false
            XdCoreAuthModule.instance.disabled = false
            val details = user.details.asSequence().filterIsInstance<XdLoginUserDetails>().firstOrNull { it.authSetting is XdCoreAuthModule }
                ?: XdLoginUserDetails.new(login, null, XdCoreAuthModule.instance).also { user.details.add(it) }
            details.login = login
            admin.password?.let { details.plainPassword = it }
            logger.info { "The default admin $login is restored" }
        }
        val role = XdRole.query(XdRole::key eq DefaultRole.SYSTEM_ADMIN.hubRoleKey).firstOrNull() ?: XdRole.new(DefaultRole.SYSTEM_ADMIN.hubRoleKey, DefaultRole.SYSTEM_ADMIN.roleName)
        role.resetPermissions(XdRoots.getRootService())
        XdProjectRole.findOrNew(user, XdGlobalProject.instance, role)
        user.uuid
    }
    transactional {
        if (jetPass.isResetRolePermissions) {
            security.initPermissionScheme(DefaultPermissionScheme().apply { DefaultRole.values().forEach { addPermissionGroup(it) } })
        }
        val login = admin.login ?: return@transactional
        if (adminId == null) return@transactional
        val password = admin.password ?: ""
        if (XdTrackerUser.findRoot() == null) {
            security.createRoot(login, password, admin.name ?: login)
        } else if (admin.isRestore()) {
            security.restoreRoot(login, password)
        }
        security.root.hubUuid = adminId
    }
}
