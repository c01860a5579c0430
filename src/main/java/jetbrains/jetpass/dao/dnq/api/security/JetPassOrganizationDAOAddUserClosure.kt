/*
 * Returns an organization's ownUsers link as a mutable query, so callers can add users to that
 * organization through the returned collection.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import kotlinx.dnq.query.XdMutableQuery

internal object JetPassOrganizationDAOAddUserClosure : (XdOrganization) -> XdMutableQuery<XdBaseUser> {
    override operator fun invoke(it: XdOrganization): XdMutableQuery<XdBaseUser> = it.ownUsers
}
