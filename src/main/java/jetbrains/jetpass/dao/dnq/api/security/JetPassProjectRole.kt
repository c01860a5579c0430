/*
 * Wraps a stored project role assignment, which links a holder to a role within a project, and
 * exposes it through the ProjectRole API. Each getter reads the stored entity inside transaction
 * and wraps what it finds using the shared container.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.api.APIVersion
import jetbrains.jetpass.api.authority.AuthorityHolder
import jetbrains.jetpass.api.security.ProjectRole
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassUUIDItem
import jetbrains.jetpass.dao.dnq.api.authority.JetPassProjectTeam
import jetbrains.jetpass.dao.dnq.api.authority.toTeamGroup
import jetbrains.jetpass.dao.dnq.api.isApiRequested
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import kotlinx.dnq.query.contains

open class JetPassProjectRole(xd: XdProjectRole, container: JetPassDAOContainer) : JetPassUUIDItem<XdProjectRole>(xd, container), ProjectRole {
    override fun getProject() = transaction { JetPassProject(xd.project, container) }
    /**
     * Assumes the stored role is an XdBaseRole; the cast throws otherwise.
     */
    override fun getRole() = transaction { JetPassRole(xd.role as XdBaseRole, container) }

    override fun getOwner(): AuthorityHolder? = transaction {
        // A null holder result falls through to the else branch unchanged.
        val authority = container.authHolderFromEntitySecured(xd.holder)

        // Callers without the new teams API see a project team as a team group
        when (authority) {
            is JetPassProjectTeam -> if (isApiRequested(APIVersion.NEW_TEAMS)) authority else authority.toTeamGroup()
            else -> authority
        }
    }

    override fun isTeamMember() = transaction {
        // Checks transitive users or groups of the project team, so indirect membership through
        // nested groups also counts; any other holder type yields false.
        when(xd.holder) {
            is XdBaseUser -> xd.project.team.transitiveUsers contains xd.holder as XdBaseUser
            is XdBaseUserGroup -> xd.project.team.transitiveGroups contains xd.holder as XdBaseUserGroup
            else -> false
        }
    }

    /**
     * Each getter used here opens its own transaction, and a null owner prints as "null".
     */
    override fun toString(): String = with(StringBuilder()) {
        append(owner?.name)
        append(" [")
        append(project.name)
        append(" <-> ")
        append(role.name)
        append(']')
    }.toString()
}
