/*
 * Wraps an XdOrganizationRole entity as the API OrganizationRole, which ties an owner to a role
 * within an organization. Each getter opens a transaction and builds a fresh wrapper from the
 * entity's link on every call, so repeated reads do not share one instance. Owners that resolve to
 * project teams are turned into team groups unless the request asked for the new teams API.
 * toString reads all three getters, so it runs three separate transactions.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.api.APIVersion
import jetbrains.jetpass.api.authority.AuthorityHolder
import jetbrains.jetpass.api.security.OrganizationRole
import jetbrains.jetpass.dao.dnq.api.isApiRequested
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassUUIDItem
import jetbrains.jetpass.dao.dnq.api.authority.JetPassProjectTeam
import jetbrains.jetpass.dao.dnq.api.authority.toTeamGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganizationRole

class JetPassOrganizationRole(xd: XdOrganizationRole, container: JetPassDAOContainer) :
    JetPassUUIDItem<XdOrganizationRole>(xd, container), OrganizationRole {
    override val organization: JetPassOrganization
        get() = transaction {
            JetPassOrganization(xd.organization, container)
        }

    override val role: JetPassRole
        get() = transaction {
            JetPassRole(xd.role, container)
        }

    /**
     * When the secured lookup returns null, the type check fails and null is passed through
     * unchanged.
     */
    override val owner: AuthorityHolder?
        get() = transaction {
            // Teams are shown as team groups to clients that did not request the new teams API
            with(container.authHolderFromEntitySecured(xd.holder)) {
                if (this is JetPassProjectTeam && !isApiRequested(APIVersion.NEW_TEAMS)) toTeamGroup()
                else this
            }
        }

    /**
     * For example, an owner named dev-team on role Developer in organization Main prints "dev-team
     * [Main <-> Developer]". A null owner prints "null" in its place.
     */
    override fun toString() = "${owner?.name} [${organization.name} <-> ${role.name}]"
}
