/*
 * Recomputes stored user counts. Each user group updates its own count, then the all-users group's
 * count is set directly to the total number of XdBaseUser entities.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdAllUsersGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdUserGroup
import kotlinx.dnq.query.size
import kotlinx.dnq.query.toList

class CalculateGroupUserCount : MigrationImpl() {
    override fun apply() {
        XdUserGroup.all().toList().forEach { it.updateUserCount() }
        val xdAllUsersGroup = XdAllUsersGroup.instance
        xdAllUsersGroup.userCount = XdBaseUser.all().size()
    }
}
