/*
 * Restores the root administrator account and its access in the Hub service, driven entirely by
 * postRestoredRootToHub. That method runs a fixed sequence: re-enable core auth modules, rebuild
 * the admin role with every permission, flush, write the root user, switch off its two-factor
 * methods and trigger a sync. Ring notifications for the current thread stay suspended throughout,
 * and any exception before the sync aborts the remaining steps.
 */
package jetbrains.youtrack.ring.impl

import javax.ws.rs.BadRequestException
import javax.ws.rs.ForbiddenException
import javax.ws.rs.NotFoundException

import jetbrains.charisma.main.getSize
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.security.Role
import jetbrains.jetpass.auth.module.core.rest.client.json.CoreauthmoduleJSON
import jetbrains.jetpass.client.accounts.AuthModuleClient
import jetbrains.jetpass.dao.api.NotUniqueFieldException
import jetbrains.jetpass.rest.dto.PermissionJSON
import jetbrains.jetpass.rest.dto.RoleJSON
import jetbrains.jetpass.rest.dto.UserJSON
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.security.DefaultRole
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.youtrack.ring.HubReplicatingMarker
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.youtrack.ring.client.ringApi
import jetbrains.youtrack.ring.export.dto.DisableTotpHubDtoBuilder
import jetbrains.youtrack.ring.export.dto.DisableWebauthnHubDtoBuilder
import jetbrains.youtrack.ring.export.dto.HubDtoBuilder
import jetbrains.youtrack.ring.export.dto.RestoreRootUserHubDtoBuilder
import jetbrains.youtrack.ring.export.hubAdapterFactory
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.hubUuidNotNull

import kotlinx.dnq.query.filter
import kotlinx.dnq.query.first

import mu.KLogging

import org.apache.commons.lang.RandomStringUtils
import org.springframework.stereotype.Service

@Service
class HubRootRestorer {

    fun postRestoredRootToHub() {
        // The thread's suspension state is checked, and the finally block resumes notifications
        // only when they were not already suspended on entry.
        val suspended = HubReplicatingMarker.areRingNotificationsForThreadSuspended()
        if (!suspended) {
            HubReplicatingMarker.suspendRingNotificationsForThread()
        }
        try {
            restoreCoreAuthModule()
            restoreAdminRole()
            // Persists the role hub id that restoreAdminRole may have just assigned, before the
            // root user is written to Hub.
            flush()
            try {
                restoreRootUser()
            } catch (__: ForbiddenException) {
                freeLicenseSlot()
                restoreRootUser()
            }
            disable2fa()
            ringApi.syncNow()
            logger.info("Root user account has been reset")
        } finally {
            if (!suspended) {
                HubReplicatingMarker.resumeRingNotificationsForThread()
            }
        }
    }

    /**
     * Enables each core auth module in the page returned for null arguments and writes it back by
     * id. Other module types are left untouched.
     */
    private fun restoreCoreAuthModule() {
        authModuleClient
            .getAuthModulePage(null, null)
            .items.forEach { module ->
                if (module is CoreauthmoduleJSON) {
                    module.setDisabled(false)
                    authModuleClient.updateAuthModule(module.id!!, module)
                }
            }
    }

    private fun restoreAdminRole() {
        val adminRole = XdRole.all().filter { it.name eq DefaultRole.SYSTEM_ADMIN.roleName }.first()
        val roleDto = RoleJSON().apply {
            permissions = gatherAllPermissions()
        }
        val roleAdapter = hubAdapterFactory.getRoleAdapter()
        // The existing Hub role is updated only when it was exported and still resolves by
        // hubUuid. The update DTO carries permissions only.
        if (roleAdapter.isExported(adminRole) && ringApi.roleDAO[adminRole.hubUuid] != null) {
            ringApi.roleDAO.update(adminRole.hubUuidNotNull, roleDto)
        } else {
            // Otherwise a new role is created with the local name and description. On a name clash
            // it retries once with a five-letter random suffix, so name X becomes something like
            // "X Qwert". The resulting id is stored locally.
            var created: Role
            roleDto.setName(adminRole.name)
            roleDto.description = adminRole.description
            try {
                created = ringApi.roleDAO.create(roleDto)
            } catch (__: NotUniqueFieldException) {
                roleDto.setName(roleDto.name + " " + RandomStringUtils.randomAlphabetic(5))
                created = ringApi.roleDAO.create(roleDto)
            }
            adminRole.hubUuid = created.getId()
        }
    }

    private fun gatherAllPermissions(): List<PermissionJSON> {
        // Fails with NullPointerException if Hub does not know the service.
        val hubPermissions = ringApi.serviceDAO[hubServiceUuid]!!
            .getPermissions()
            .map { PermissionJSON(it) }

        // The Hub service's own permissions, plus one entry per local Permission identified only
        // by its hubUuid.
        return hubPermissions + Permission.values().map { PermissionJSON().apply { id = it.hubUuid } }
    }

    private fun restoreRootUser() {
        val root = security.root
        try {
            // Update is tried first with the builder flag false. If Hub reports the user missing,
            // it is added with the flag true.
            hubAdapterFactory.getUserAdapter(RestoreRootUserHubDtoBuilder(false)).update(root)
        } catch (__: NotFoundException) {
            hubAdapterFactory.getUserAdapter(RestoreRootUserHubDtoBuilder(true)).add(root)
        }
    }

    private fun disable2fa() {
        mutableListOf<HubDtoBuilder<XdUser, UserJSON>>(
            DisableTotpHubDtoBuilder(),
            DisableWebauthnHubDtoBuilder()
        ).forEach {
            try {
                hubAdapterFactory.getUserAdapter(it).update(security.root)
            } catch (__: BadRequestException) {
                // ignore
            } catch (ex: Exception) {
                logger.warn("Can't reset 2FA for the root user", ex)
            }
        }
    }

    private fun freeLicenseSlot() {
        // Bans the non-banned user with the fewest groups: with users having 3, 0 and 1 groups,
        // the one with 0 is chosen. Ties keep Hub list order, and first() throws if every user is
        // banned.
        val victim = ringApi.userDAO.allItems.filterNot { it.isBanned() }.sortedBy { it.groups.getSize() }.first()
        val json = UserJSON()
        json.setBanned(true)
        json.setBanReason("Banned to restore root administrator account")
        ringApi.userDAO.update(victim.getId(), json)
    }

    /**
     * Resolved on each access through the long-timeout accounts client.
     */
    private val authModuleClient: AuthModuleClient
        get() = hubClient.accountsClientWithLongTimeouts.authModuleClient

    companion object : KLogging()
}
