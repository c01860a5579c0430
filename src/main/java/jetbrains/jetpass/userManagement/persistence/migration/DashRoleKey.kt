/*
 * Rebuilds the key of every role whose key contains a space, using XdBaseRole.keyFromName with the
 * role's name and whether it is an XdRole.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import kotlinx.dnq.query.asSequence

class DashRoleKey : MigrationImpl() {
    override fun apply() {
        RefactoringUtil.doUnit(
            { XdBaseRole.all().asSequence().filter { it.key.contains(' ') }.asIterable() },
            { it.key = XdBaseRole.keyFromName(it.name, it is XdRole) },
        )
    }
}
