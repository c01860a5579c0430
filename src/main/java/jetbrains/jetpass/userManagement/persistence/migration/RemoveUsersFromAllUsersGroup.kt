/*
 * Migration that removes users from the root user group's users link in batches.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import kotlinx.dnq.query.removeAll
import kotlinx.dnq.query.take
import kotlinx.dnq.query.toList

class RemoveUsersFromAllUsersGroup : MigrationImpl() {
  override fun apply() {
    val rootUserGroup = XdRoots.getRootUserGroup()
    RefactoringUtil.doUnit(
        "Removed %d users from AllUsers group",
        { _, packSize ->
          val users = rootUserGroup.users.take(packSize).toList()
          rootUserGroup.users.removeAll(users)
          users.size
        })
  }
}
