/*
 * Returns the same groups link as its sibling object, as a mutable query that callers can use to
 * remove user groups from the organization.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import kotlinx.dnq.query.XdMutableQuery

internal object JetPassOrganizationDAORemoveGroupClosure2 : (XdOrganization) -> XdMutableQuery<XdBaseUserGroup> {
    override operator fun invoke(it: XdOrganization) = it.groups
}
