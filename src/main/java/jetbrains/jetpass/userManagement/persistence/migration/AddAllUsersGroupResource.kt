/*
 * Migration that gives all-users groups a resource when they have none.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdAllUsersGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query

class AddAllUsersGroupResource : MigrationImpl() {

    /**
     * The first lambda queries all-users groups with no resource, the second builds one via
     * createResourceForGroup, and the template takes a count.
     */
    override fun apply() = doUnit("Added resource to %d user group(s)", {
        XdAllUsersGroup.query(XdAllUsersGroup::resource eq null)
    }, {
        it.resource = XdBaseUserGroup.createResourceForGroup(it)
    })
}
