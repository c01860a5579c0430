/*
 * Migration that gives each user group lacking a resource one built by createResourceForGroup;
 * groups that already have a resource are not matched.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query

class SetDefaultProjectForUserGroup : MigrationImpl() {

    override fun apply() {
        doUnit(
            "Processed %d groups",
            { XdBaseUserGroup.query(XdBaseUserGroup::resource eq null) },
            { it.resource = XdBaseUserGroup.createResourceForGroup(it)}
        )
    }
}
