/*
 * Returns an organization's teams link as a mutable query, through which callers can remove
 * project teams from the organization.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam
import kotlinx.dnq.query.XdMutableQuery

internal object JetPassOrganizationDAORemoveTeamClosure : (XdOrganization) -> XdMutableQuery<XdProjectTeam> {
    override operator fun invoke(it: XdOrganization) = it.teams
}
