/*
 * Returns an organization's teams link as a mutable query, which callers can use to add project
 * teams to that organization.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam
import kotlinx.dnq.query.XdMutableQuery

internal object JetPassOrganizationDAOAddTeamClosure : (XdOrganization) -> XdMutableQuery<XdProjectTeam> {
    override operator fun invoke(it: XdOrganization) = it.teams
}
