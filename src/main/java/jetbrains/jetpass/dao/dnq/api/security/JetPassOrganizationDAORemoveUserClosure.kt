/*
 * Returns an organization's ownUsers link as a mutable query, so callers can remove users from
 * that organization through the returned collection.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import kotlinx.dnq.query.XdMutableQuery

internal object JetPassOrganizationDAORemoveUserClosure : (XdOrganization) -> XdMutableQuery<XdBaseUser> {
    override operator fun invoke(it: XdOrganization): XdMutableQuery<XdBaseUser> = it.ownUsers
}
