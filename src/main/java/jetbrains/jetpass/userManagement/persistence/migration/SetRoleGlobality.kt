package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.none
import kotlinx.dnq.query.toList

class SetRoleGlobality : MigrationImpl() {

    override fun apply() {
        // Roles are copied to a list first because each one is modified while iterating.
        XdBaseRole.all().toList().forEach { role ->
            // a role is global only if all of its permissions are global
            role.permissions.none(XdPermission::global ne true).let {
                // A role with no permissions gets global = true, since none() holds on an empty
                // set.
                role.global = it
            }
        }
    }
}
