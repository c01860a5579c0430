/*
 * Returns an organization's groups link as a mutable query, through which callers can remove user
 * groups from that organization.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import kotlinx.dnq.query.XdMutableQuery

internal object JetPassOrganizationDAORemoveGroupClosure : (XdOrganization) -> XdMutableQuery<XdBaseUserGroup> {
    override operator fun invoke(it: XdOrganization) = it.groups
}
