/*
 * When the permission cache is recalculated, this checks whether the guest user still has
 * issue-read permission in the global project and grants it back if not. The check runs only on a
 * hosted instance with Ring enabled and the BAN_GUEST_FORBIDDEN license flag set. It happens
 * inside a transaction, and every failure is logged rather than rethrown. restoreGuestPermissions
 * finds or creates the role named ROLE_NAME and makes sure it holds the read-issue permission. It
 * then assigns that role to the guest in the global project through a user update.
 */
package jetbrains.youtrack.ring.listeners

import jetbrains.charisma.main.config.ConfigurationUtil
import jetbrains.charisma.ring.ringDataStore
import jetbrains.charisma.service.userService
import jetbrains.jetpass.api.security.Role
import jetbrains.jetpass.dao.api.permissionCache.PermissionCache
import jetbrains.jetpass.dao.api.permissionCache.PermissionCacheListener
import jetbrains.jetpass.rest.dto.PermissionJSON
import jetbrains.jetpass.rest.dto.ProjectJSON
import jetbrains.jetpass.rest.dto.ProjectRoleJSON
import jetbrains.jetpass.rest.dto.RoleJSON
import jetbrains.jetpass.rest.dto.UserJSON
import jetbrains.ring.license.LicenseFlag
import jetbrains.youtrack.config.ringConfig
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.license.CharismaLicenseChecker
import jetbrains.youtrack.ring.client.ringApi
import mu.KLogging
import org.springframework.stereotype.Component
import javax.ws.rs.WebApplicationException

@Component
class GuestPermissionsChangeListener : PermissionCacheListener {
    /**
     * This runs after each cache calculation. A WebApplicationException is logged together with
     * its response body, and any other Exception is logged as well, so the caller never sees a
     * failure from here.
     */
    override fun cacheCalculated(permissionCache: PermissionCache) {
        val nonExpiredPermissionCache = permissionCache
        transactional {
            try {
                if (ConfigurationUtil.isYoutrackHosted() && ringConfig.isEnabled && CharismaLicenseChecker.checkFlag(LicenseFlag.BAN_GUEST_FORBIDDEN)) {
                    val ringDataStore = ringDataStore
                    // If checkGuest returns null, the assertion throws, and the generic catch
                    // below logs it.
                    val guest = userService.checkGuest()!!
                    val guestUuid = ringDataStore.getUserRingId(guest)
                    // This stays null when the guest has no Ring id, which makes the next
                    // condition false and skips the restore.
                    val grantedPermissions = guestUuid?.let { nonExpiredPermissionCache.user(it).toGlobalProject().grantedPermissions }
                    // The comparison with == false means a restore happens only when a permission
                    // set exists and lacks the read-issue id.
                    if (guestUuid != null && grantedPermissions?.contains(ringDataStore.getPermissionRingId(Permission.READ_ISSUE)) == false) {
                        logger.info("Restoring guest read permissions for a free plan")
                        restoreGuestPermissions(guestUuid)
                    }
                }
            } catch (e: WebApplicationException) {
                logger.warn("Failed to restore guest permissions for a free instance: " + e.response.readEntity(String::class.java), e)
            } catch (e: Exception) {
                logger.warn("Guest permission check failed", e)
            }
        }
    }

    internal fun restoreGuestPermissions(uuid: String) {
        val guestIssueReadPermission = PermissionJSON()
        guestIssueReadPermission.id = ringDataStore.getPermissionRingId(Permission.READ_ISSUE)
        val guestRole: Role
        val guestRoleSequence = ringApi.roleDAO.getByName(ROLE_NAME)
        // With no role of that name, a new one is created holding only the read-issue permission.
        // Otherwise the first match found by name is reused and gets the permission added.
        if (guestRoleSequence.isEmpty()) {
            logger.debug("No guest issue reader role found, will create one")
            val newRoleJson = RoleJSON()
            newRoleJson.setName(ROLE_NAME)
            newRoleJson.description = "Guest access has been automatically restored due to license limitations"
            newRoleJson.setPermissions(setOf(guestIssueReadPermission))
            guestRole = ringApi.roleDAO.create(newRoleJson) as Role
        } else {
            logger.debug("Guest issue reader role found, will add to it to guest user")
            guestRole = guestRoleSequence.first() as Role
            ringApi.roleDAO.addPermission(guestRole, guestIssueReadPermission)
        }
        val guestIssueReaderGlobalRole = ProjectRoleJSON()
        guestIssueReaderGlobalRole.role = RoleJSON(guestRole)
        guestIssueReaderGlobalRole.project = ProjectJSON(ringApi.projectDAO.getGlobal())
        // The update payload carries only the guest's id and this single global-project role.
        val updatedGuest = UserJSON()
        updatedGuest.id = uuid
        updatedGuest.projectRoles = setOf(guestIssueReaderGlobalRole)
        ringApi.userDAO.update(uuid, updatedGuest)
    }

    companion object : KLogging() {
        /**
         * One name serves for both lookup and creation, so later restores reuse the role found by
         * name instead of creating another.
         */
        const val ROLE_NAME = "Guest Issue Reader"
    }
}
