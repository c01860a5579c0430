/*
 * Migration that gives ordinary user groups a resource when they have none.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdUserGroup
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query

class AddGroupResource : MigrationImpl() {

    /**
     * The first lambda queries user groups with no resource, the second builds one via
     * createResourceForGroup, and the template takes a count.
     */
    override fun apply() = doUnit("Added resource to %d user group(s)", {
        XdUserGroup.query(XdUserGroup::resource eq null)
    }, {
        it.resource = XdBaseUserGroup.createResourceForGroup(it)
    })
}
