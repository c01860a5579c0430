/*
 * Swaps four old profile permissions for the user permissions that replace them in every role that
 * holds them, then deletes the old permissions. Each permission is looked up first, either by its
 * old key string or by its HubPermissions definition. Each pair then goes through
 * replacePermission, where an old permission that is missing is skipped and a new permission that
 * is null means roles only lose the old one.
 */
package jetbrains.hub.server.migration

import jetbrains.jetpass.service.bean.HubPermissions
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import jetbrains.jetpass.userManagement.persistence.migration.MigrationImpl
import jetbrains.jetpass.userManagement.persistence.migration.PluggedMigrationImpl
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList
import mu.KLogging

class ReplaceProfilePermissionWithSelfPermissions(previousMigration: MigrationImpl) : PluggedMigrationImpl() {

    companion object : KLogging()

    override var previousMigration: MigrationImpl = previousMigration

    override fun apply() {
        val readOwnProfile = getPermission("jetbrains.jetpass.profile-readOwn")
        val readNotOwnProfile = getPermission("jetbrains.jetpass.profile-readNotOwn")
        val updateOwnProfile = getPermission("jetbrains.jetpass.profile-updateOwn")
        val updateNotOwnProfile = getPermission("jetbrains.jetpass.profile-updateNotOwn")

        val updateSelf = getPermission(HubPermissions.updateUserSelfPermission)
        val readUser = getPermission(HubPermissions.readFullUserPermission)
        val updateUser = getPermission(HubPermissions.updateUserPermission)

        // Read-own-profile has no replacement, so roles simply drop it.
        replacePermission(readOwnProfile, null)
        replacePermission(updateOwnProfile, updateSelf)
        replacePermission(readNotOwnProfile, readUser)
        replacePermission(updateNotOwnProfile, updateUser)
    }

    private fun replacePermission(oldPermission: XdPermission?, newPermission: XdPermission?) {
        if (oldPermission != null) {
            // When there is no replacement, the logged new name is null.
            logger.info("Replacing ${oldPermission.name} with ${newPermission?.name}")
            // The roles holding the old permission are collected before any of them is changed.
            val roles = XdBaseRole.query(XdBaseRole::permissions contains oldPermission).toList()
            for (role in roles) {
                role.permissions.remove(oldPermission)
                // A role gains the new permission only if one was found; otherwise it is just left
                // without the old one.
                if (newPermission != null) {
                    role.permissions.add(newPermission)
                }
            }
            // The old permission is deleted only after every role has been unlinked from it.
            oldPermission.delete()
        }
    }

}
