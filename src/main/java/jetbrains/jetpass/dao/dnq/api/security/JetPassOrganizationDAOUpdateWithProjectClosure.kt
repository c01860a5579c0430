/*
 * Returns an organization's projects link as a mutable query, so callers can change which projects
 * belong to that organization.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import kotlinx.dnq.query.XdMutableQuery

internal object JetPassOrganizationDAOUpdateWithProjectClosure : (XdOrganization) -> XdMutableQuery<XdProject> {
    override operator fun invoke(org: XdOrganization) = org.projects
}
